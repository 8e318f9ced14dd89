#!/usr/bin/env bash
# Starts the program on the platform that the build lays out in eclipse/target/platform,
# with the Twitter stand-in (stubs/twitter), which it starts first if it isn't running.
# Run `mvn -B verify` (or `mvn -B package`) once before. Without a display: xvfb-run -a bash eclipse/start.sh
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
port="${STUB_PORT:-18080}"
platform="$root/eclipse/target/platform"
workspace="${TADOTTER_WORKSPACE:-$HOME/.tadotter/workspace}"

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; }
if ! listening; then
	java "$root/stubs/twitter/TwitterStub.java" "$port" "$root/stubs/twitter/twitter-data.tsv" &
	stub=$!
	trap 'kill $stub' EXIT
	for _ in $(seq 100); do listening && break; sleep 0.2; done
fi

# Java reads the proxy from -Dhttp.proxyHost/-Dhttp.proxyPort, the browser view from http_proxy.
export http_proxy="http://127.0.0.1:$port"
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
	-jar "$platform/org.eclipse.equinox.launcher.jar" \
	-framework org.eclipse.osgi.jar \
	-data "$workspace" -clean -consoleLog "$@"

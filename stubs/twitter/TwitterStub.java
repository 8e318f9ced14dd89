/*
 * Twitterのスタンドイン（stand-in）。本物のTwitterではない。
 * 本物のTwitterには接続できないため、プログラムが読む古いHTMLページ（public timeline、
 * ユーザタイムライン、アイコン画像）を自前のデータファイルから生成して返す小さなHTTPサーバ。
 * JVMのプロキシ設定（-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT）や環境変数 http_proxy で
 * このサーバを指すことで、コード中のURL（http://twitter.com/...）をそのまま使える。
 *
 * 起動: java stubs/twitter/TwitterStub.java PORT [データファイル]
 * データファイルの既定値は stubs/twitter/twitter-data.tsv（カレントディレクトリから）。
 */

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class TwitterStub {

	/** 1ページに載せるつぶやきの数 */
	private static final int PAGE_SIZE = 20;

	/** ユーザ名 → 非公開か否か */
	private final Map<String, Boolean> users = new HashMap<>();
	/** すべてのつぶやき */
	private final List<Post> posts = new ArrayList<>();
	/** 画像のパスに返す空白のPNG */
	private final byte[] blankPng;

	private record Post(long id, String user, String message) {
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		String data = args.length > 1 ? args[1] : "stubs/twitter/twitter-data.tsv";
		TwitterStub stub = new TwitterStub(data);
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("Twitter stand-in listening on 127.0.0.1:" + port);
			while (true) {
				Socket socket = server.accept();
				new Thread(() -> stub.handle(socket)).start();
			}
		}
	}

	/**
	 * データファイル（タブ区切り）を読み込む。
	 * user	名前	public|protected
	 * post	ステータスID	名前	メッセージ
	 */
	TwitterStub(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f[0].equals("user")) {
				users.put(f[1], f[2].equals("protected"));
			} else if (f[0].equals("post")) {
				posts.add(new Post(Long.parseLong(f[1]), f[2], f[3]));
				users.putIfAbsent(f[2], false);
			}
		}
		posts.sort(Comparator.comparingLong(Post::id).reversed());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Every image this stub serves is the same transparent 48 by 48 PNG, unlike Twitter, which
		// serves each user's own profile picture.
		ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB), "png", png);
		blankPng = png.toByteArray();
	}

	private void handle(Socket socket) {
		try (socket) {
			InputStream in = socket.getInputStream();
			// HttpURLConnectionは非ASCIIのパスを生のUTF-8で送るので、バイトで読んでUTF-8で解釈する
			String requestLine = readLine(in);
			String host = "";
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				if (h.toLowerCase().startsWith("host:")) {
					host = h.substring(5).trim();
				}
			}
			if (requestLine == null || requestLine.split(" ").length < 2) {
				return;
			}
			String target = requestLine.split(" ")[1];
			if (target.startsWith("http://")) {
				int slash = target.indexOf('/', 7);
				host = slash < 0 ? target.substring(7) : target.substring(7, slash);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			// The query string is dropped, so a request with a page parameter gets the same newest
			// 20 entries in this stub, unlike Twitter, which pages its timelines.
			int q = target.indexOf('?');
			String path = URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"),
					StandardCharsets.UTF_8);
			respond(socket.getOutputStream(), host.replaceFirst(":\\d+$", ""), path);
		} catch (IOException | RuntimeException e) {
			System.err.println("Twitter stand-in: " + e);
		}
	}

	private void respond(OutputStream out, String host, String path) throws IOException {
		if (path.matches("(?i).*\\.(png|gif|jpe?g|ico)$")
				|| !(host.equals("twitter.com") || host.equals("www.twitter.com"))) {
			send(out, "200 OK", "image/png", blankPng);
		} else if (path.equals("/public_timeline")) {
			send(out, "200 OK", "text/html; charset=UTF-8", publicTimeline().getBytes(StandardCharsets.UTF_8));
		} else if (path.matches("/[^/]+/?") && users.containsKey(path.replace("/", ""))) {
			String html = userTimeline(path.replace("/", ""));
			send(out, "200 OK", "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		} else {
			send(out, "404 Not Found", "text/html; charset=UTF-8",
					"<html><body>Sorry, that page doesn't exist!</body></html>".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 公開ユーザの最新のつぶやき20件 */
	private String publicTimeline() {
		StringBuilder sb = page("Twitter / Public Timeline");
		sb.append("<ol class=\"statuses\">\n");
		for (Post p : posts.stream().filter(p -> !users.get(p.user())).limit(PAGE_SIZE).collect(Collectors.toList())) {
			sb.append("<li class=\"status\">")
					.append("<img class=\"photo fn\" src=\"").append(imageUrl(p.user(), "normal")).append("\" alt=\"\">")
					.append("<a class=\"screen-name\" href=\"http://twitter.com/").append(p.user()).append("\">")
					.append(p.user()).append("</a> ");
			entry(sb, p);
		}
		return sb.append("</ol>\n</body></html>\n").toString();
	}

	/** ユーザの最新のつぶやき20件、または非公開のページ */
	private String userTimeline(String user) {
		StringBuilder sb = page("Twitter / " + user);
		sb.append("<h2 class=\"thumb\"><img id=\"profile-image\" src=\"").append(imageUrl(user, "bigger"))
				.append("\" alt=\"\">").append(user).append("</h2>\n");
		if (users.get(user)) {
			sb.append("<div class=\"protected-box\"><p>このユーザーはつぶやきを非公開にしています。</p></div>\n");
		} else {
			sb.append("<ol class=\"statuses\">\n");
			for (Post p : posts.stream().filter(p -> p.user().equals(user)).limit(PAGE_SIZE).collect(Collectors.toList())) {
				sb.append("<li class=\"status\">");
				entry(sb, p);
			}
			sb.append("</ol>\n");
		}
		return sb.append("</body></html>\n").toString();
	}

	private static StringBuilder page(String title) {
		return new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>")
				.append(escape(title)).append("</title></head>\n<body>\n");
	}

	private static void entry(StringBuilder sb, Post p) {
		sb.append("<span class=\"entry-content\">").append(escape(p.message())).append("</span> ")
				.append("<a class=\"entry-date\" href=\"http://twitter.com/").append(p.user())
				.append("/status/").append(p.id()).append("\">#").append(p.id()).append("</a></li>\n");
	}

	private static String imageUrl(String user, String size) {
		return "http://a0.twimg.com/profile_images/" + user + "_" + size + ".png";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
	}

	private static void send(OutputStream out, String status, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}
}

package com.elletix.common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * 共通ユーティリティクラス。
 *
 */
public class CommonUtils {

	/**
	 * コンストラクタ
	 */
	private CommonUtils() {
	}

	/**
	 * 大文字小文字を区別せずにリストに含まれるか否か
	 * @param list 文字列のリスト
	 * @param value 探す文字列
	 * @return true:含まれる, false:含まれない
	 */
	public static boolean containsIgnoreCase(List<String> list, String value) {
		for (String s : list) {
			if (s.equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 最後のスラッシュ '/' 以降の数字を返す
	 * @param value 対象文字列（例：http://twitter.com/hoge/status/1680878086）
	 * @return 末尾の数字。数字でなければnull
	 */
	public static String getTrailingNumber(String value) {
		// With no slash, lastIndexOf gives -1 and the whole string is tested. For example,
		// ".../status/1680878086" gives "1680878086". A trailing slash leaves an empty tail, which
		// fails the match and returns null.
		String tail = value.substring(value.lastIndexOf(Constants.STRING_SLASH) + 1);
		return tail.matches("[0-9]+") ? tail : null;
	}

	/**
	 * URLのASCII以外の文字をUTF-8でパーセントエンコードする
	 * @param url URL文字列
	 * @return エンコードしたURL文字列
	 */
	public static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < url.length()) {
			// Reading by code point and stepping by charCount keeps surrogate pairs together, so a
			// character outside the BMP is encoded as one four-byte UTF-8 sequence.
			int cp = url.codePointAt(i);
			String ch = new String(Character.toChars(cp));
			// ASCII is copied unchanged, including spaces and reserved characters. Only the rest
			// is escaped, e.g. "あ" becomes "%E3%81%82".
			if (cp < 0x80) {
				sb.append(ch);
			} else {
				try {
					sb.append(URLEncoder.encode(ch, Constants.CHARSET_UTF8));
				} catch (UnsupportedEncodingException e) {
					throw new Error(e);
				}
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	/**
	 * ひらがな、カタカナを含むか否か
	 * @param value 対象文字列
	 * @return true:含む, false:含まない（nullも含まない）
	 */
	public static boolean containsKana(String value) {
		if (value == null) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			Character.UnicodeBlock block = Character.UnicodeBlock.of(value.charAt(i));
			if (block == Character.UnicodeBlock.HIRAGANA
					|| block == Character.UnicodeBlock.KATAKANA) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 文字の種類（漢字、ひらがな、カタカナ、記号など）が変わるところで分割する
	 * @param value 対象文字列
	 * @return 分割した文字列のリスト
	 */
	public static List<String> sepWord(String value) {
		List<String> result = new ArrayList<String>();
		int start = 0;
		// The loop runs up to length inclusive so the last run is flushed. An empty string gives
		// an empty list, and "漢字かな" gives ["漢字", "かな"].
		for (int i = 1; i <= value.length(); i++) {
			if (i == value.length() || Character.UnicodeBlock.of(value.charAt(i))
					!= Character.UnicodeBlock.of(value.charAt(i - 1))) {
				result.add(value.substring(start, i));
				start = i;
			}
		}
		return result;
	}

	/**
	 * nullを考慮して等しいか否か
	 * @param a 比較対象
	 * @param b 比較対象
	 * @return true:等しい（どちらもnullを含む）, false:等しくない
	 */
	public static boolean nullEquals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * ファイルの内容をUTF-8で読み込む（改行はそのまま）
	 * @param path ファイルのパス
	 * @return ファイルの内容
	 * @throws IOException 読み込めない場合
	 */
	public static String readFile(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), Constants.CHARSET_UTF8);
	}
}

/*
 * Downloads Twitter timeline pages and turns their HTML into a TwitterList. getPageSource reads a
 * whole page as UTF-8 text and turns I/O failures into FailedGetPageException types. parse feeds
 * that text to the Swing HTML parser with a TwParserCallback, which builds one Twitter per status
 * from CSS class markers. getUserTimeline then fills in the user name and a fallback image that
 * parsing leaves unset. Each parse call creates a fresh callback, so no parsing state is shared
 * between calls.
 */
package com.elletix.twitter;

import com.elletix.common.CommonUtils;
import com.elletix.common.Constants;
import com.elletix.twitter.model.Twitter;
import com.elletix.twitter.model.TwitterList;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Twitterの公開されたタイムラインのページを取得するクラス。
 * 
 */
public class PageReader {

	private static Logger logger = Logger.getLogger(PageReader.class.getName());

	/** public timeline URL */
	public static final String URL_TW_PUBLIC_TIMELINE = "http://twitter.com/public_timeline";
	/** 匿名のURL */
	public static final String URL_TW_DEFAULT_PROFILE = "http://static.twitter.com/images/default_profile_bigger.png";

	/** ユーザ発言のクラス名 */
	private static final String CLASS_ENTRY_CONTENT = "entry-content";
	/** 発言日のクラス名 */
	private static final String CLASS_ENTRY_DATE = "entry-date";
	/** ユーザ名のクラス名 */
	private static final String CLASS_SCREEN_NAME = "screen-name";
	/** プライベートユーザタイムライン */
	private static final String CLASS_PROTECTED_BOX = "protected-box";
	/** プロフィール画像のクラス名（あるページに存在） */
	private static final String CLASS_PROFILE_IMAGE = "profile-image";
	/** プロフィール画像のクラス名（別ページに存在） */
	private static final String CLASS_PROFILE_IMG = "profile-img";
	/** プロフィール画像のクラス名（PublicTimeLine用） */
	private static final String CLASS_PHOTO_FN = "photo fn";

	/**
	 * public timeline取得
	 * @return public timeline
	 * @throws FailedGetPageException
	 */
	public static TwitterList getPublicTimeline() throws FailedGetPageException {

		// A fetch failure propagates before any parsing happens.
		String source = getPageSource(URL_TW_PUBLIC_TIMELINE);
		return parse(new StringReader(source));
	}

	/**
	 * ユーザタイムライン取得
	 * @param userName ユーザ名
	 * @return ユーザタイムライン
	 * @throws FailedGetPageException
	 */
	public static TwitterList getUserTimeline(final String userName)
			throws FailedGetPageException {

		// The null check runs before any network access.
		if (userName == null) {
			throw new IllegalArgumentException("userName is null");
		}

		//user timelineを取得
		String source = getPageSource(Twitter.getUserTimelineUrl(userName));

		//匿名画像URL
		URL defaultImageUrl = null;
		// The constant is a fixed http URL, so the exception is not expected; if it were thrown,
		// entries without an image would receive null here.
		try {
			defaultImageUrl = new URL(URL_TW_DEFAULT_PROFILE);
		} catch (MalformedURLException e) {}

		//ユーザタイムラインをパース
		TwitterList list = parse(new StringReader(source));

		//ユーザタイムラインに設定し忘れていた情報を設定する
		for (Twitter t : list) {
			// Overwrites the name on every entry, including any name read from a screen-name link.
			t.setUserName(userName);
			if (t.getImageUrl() == null) {
				t.setImageUrl(defaultImageUrl);
			}
		}
		// The list also records the user, even when it is empty, as for a protected timeline.
		list.setUserName(userName);

		return list;
	}

	/**
	 * Twitterのタイムラインをパースする
	 * @param reader StringReader
	 * @return Twitterインスタンスのリスト
	 * @throws FailedGetPageException
	 */
	public static TwitterList parse(final StringReader reader) throws FailedGetPageException {
		TwitterList list = null;
		Reader bufReader = null;

		try {
			bufReader = new BufferedReader(reader);
			TwParserCallback pcb = new TwParserCallback();
			ParserDelegator pd = new ParserDelegator();
			// Passing true ignores charset declarations in the HTML; the input is already decoded
			// text, so a meta charset tag cannot abort the parse.
			pd.parse(bufReader, pcb, true);
			// The parser calls back synchronously, so result is complete once parse returns.
			list = pcb.result;
		} catch (IOException e) {
			e.printStackTrace();
			throw new FailedGetPageException(e, FailedGetPageException.Type.Parse);
		} finally {
			// StringReader.close declares no IOException, so no inner try is needed; closing the
			// caller's reader again later is harmless.
			if (reader != null) reader.close();
		}

		return list;
	}

	/**
	 * ParserCallback
	 *
	 */
	private static class TwParserCallback extends HTMLEditorKit.ParserCallback {

		/**
		 * Each flag is true between the opening and closing tag of an entry-content span (isEC) or
		 * a screen-name link (isSN), while text accumulates in the matching builder.
		 */
		boolean isEC = false;
		boolean isSN = false;
		StringBuilder sbEC;
		StringBuilder sbSN;
		/**
		 * The entry being assembled: it is created when a screen-name link closes, or by the
		 * content span if none was open, and is cleared once its message is set.
		 */
		Twitter twitter = null;
		/**
		 * The first profile image found (matched by id profile-image or class profile-img); it is
		 * never overwritten.
		 */
		URL imageUrl = null;	//ユーザタイムラインで使う場合
		/**
		 * The most recent photo fn image, overwritten each time, so every entry takes the photo
		 * that last preceded its screen-name link.
		 */
		URL imageUrlPT = null;	//PublicTimelineで使う場合
		TwitterList result;

		public TwParserCallback() {
			result = new TwitterList();
		}

		@Override
		public void handleStartTag(HTML.Tag tag, MutableAttributeSet attr, int pos) {
			// Class attributes are compared as whole strings, so an element with extra classes
			// does not match.
			if(tag.equals(HTML.Tag.A)) {
				String cls = (String) attr.getAttribute(HTML.Attribute.CLASS);
				if (CLASS_SCREEN_NAME.equals(cls)) {
					isSN = true;
					sbSN = new StringBuilder();
				}
				if (CLASS_ENTRY_DATE.equals(cls)) {
					String href = (String) attr.getAttribute(HTML.Attribute.HREF);
					// The status id comes from the link's href via CommonUtils.getTrailingNumber
					// and is parsed as a long.
					long status = Long.parseLong(CommonUtils.getTrailingNumber(href));
					// The entry in progress is cleared when its content span closes, so the date
					// link updates the last entry added; a date link seen before any entry is
					// ignored.
					if (result != null && result.size() > 0) {
						Twitter last = result.get(result.size() - 1);
						last.setStatus(status);
					}
				}
			}
			if(tag.equals(HTML.Tag.SPAN)) {
				String cls = (String) attr.getAttribute(HTML.Attribute.CLASS);
				if (CLASS_ENTRY_CONTENT.equals(cls)) {
					isEC = true;
					sbEC = new StringBuilder();
				}
			}
			if(tag.equals(HTML.Tag.DIV)) {
				String cls = (String) attr.getAttribute(HTML.Attribute.CLASS);
				// A protected-box div flags the whole list as protected. The profile image can be
				// copied only if it appeared earlier in the page, because imageUrl is filled in
				// document order.
				if (CLASS_PROTECTED_BOX.equals(cls)) {
					logger.fine("非公開のユーザタイムラインを検知しました。");
					result.setProtectedUserTimeline(true);
					if (imageUrl == null) {
						logger.warning("非公開ユーザのタイムラインでアイコンのURLを拾えませんでした。");
					} else {
						result.setImageUrl(imageUrl);
					}
				}
			}
		}

		@Override
		public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attr, int pos) {
			if(tag.equals(HTML.Tag.IMG)) {
				String id = (String) attr.getAttribute(HTML.Attribute.ID);
				String cls = (String) attr.getAttribute(HTML.Attribute.CLASS);
				try {
					if (CLASS_PROFILE_IMAGE.equals(id) || CLASS_PROFILE_IMG.equals(cls)) {
						String src = (String) attr.getAttribute(HTML.Attribute.SRC);
						// Only the first matching profile image is kept.
						if (imageUrl == null) imageUrl = new URL(src);
					} else if (CLASS_PHOTO_FN.equals(cls)) {
						String src = (String) attr.getAttribute(HTML.Attribute.SRC);
						imageUrlPT = new URL(src);
					}
				} catch (MalformedURLException e) {
					// A bad src is logged and skipped; parsing continues.
					e.printStackTrace();
					logger.warning(e.getMessage());
				}
			}
		}

		@Override
		public void handleEndTag(HTML.Tag tag, int pos) {
			// Closing a screen-name link starts a new entry, with that name and the most recent
			// photo URL.
			if(tag.equals(HTML.Tag.A) && isSN) {
				twitter = new Twitter();
				result.add(twitter);
				twitter.setUserName(sbSN.toString());
				twitter.setImageUrl(imageUrlPT);
				isSN = false;
				sbSN = null;
			}
			if(tag.equals(HTML.Tag.SPAN) && isEC) {
				// When no screen-name link opened an entry, the content span creates one itself,
				// using the profile image instead of a per-entry photo.
				if (twitter == null) {
					twitter = new Twitter();
					result.add(twitter);
					twitter.setImageUrl(imageUrl);
				}
				twitter.setMessage(sbEC.toString());
				isEC = false;
				sbEC = null;
				// Clearing the entry makes the next content span start a fresh one rather than
				// overwrite this message.
				twitter = null;
			}
		}

		@Override
		public void handleText(char[] data, int pos) {
			// Text inside nested tags is also collected; the tags themselves are not.
			if (isSN) sbSN.append(data);
			if (isEC) sbEC.append(data);
		}

	}

	/**
	 * URLからページのソースを取得
	 * @param url URL
	 * @return ページのソース（HTML）
	 * @throws FailedGetPageException 
	 */
	public static String getPageSource(final String url) throws FailedGetPageException {
		// Reads the page line by line and rejoins the lines with Constants.SYSTEM_LINESP, so the
		// page's own line endings are replaced and the result ends with one separator.
		BufferedReader in = null;
		StringBuilder sb = new StringBuilder();
		try {
			// Built inside the try, so a malformed url is a MalformedURLException, an IOException,
			// and maps to Type.IO.
			URL urlObj = new URL(url);
			URLConnection con = urlObj.openConnection();
			// The connection is only read from, never written to.
			con.setDoOutput(false);
			in = new BufferedReader(new InputStreamReader(con.getInputStream(), Constants.CHARSET_UTF8));
            String line;
            // The stream is decoded as UTF-8 whatever charset the server declares.
            while ((line = in.readLine()) != null) {
            	sb.append(line).append(Constants.SYSTEM_LINESP);
            }
		} catch (FileNotFoundException e) {
			// FileNotFoundException and ConnectException both extend IOException, so they must be
			// caught before the general IOException branch; HTTP connections report a 404 as
			// FileNotFoundException.
			logger.warning("存在しないURL = " + url);
			throw new FailedGetPageException(e, FailedGetPageException.Type.FileNotFound);
		} catch (ConnectException e) {
			logger.warning("タイムアウトしたURL = " + url);
			e.printStackTrace();
			throw new FailedGetPageException(e, FailedGetPageException.Type.Connect);
		} catch (IOException e) {
			// Any other read failure, including an HTTP error status such as 502, falls through to
			// Type.IO.
			logger.warning("一時的に502などで読み込みに失敗したURL = " + url);
			e.printStackTrace();
			throw new FailedGetPageException(e, FailedGetPageException.Type.IO);
		} finally {
			// Errors on close are swallowed so they cannot replace the exception being thrown or
			// the result being returned.
			try {
				if (in != null) {
					in.close();
					in = null;
				}
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

}

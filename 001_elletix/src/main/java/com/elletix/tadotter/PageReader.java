/*
 * Downloads Twitter timeline pages as HTML text and turns them into a TwitterList. getPageSource
 * reads a page into one string, and parse feeds that string through the Swing HTML parser into
 * TwParserCallback. The callback pairs each screen-name link's text with the following
 * entry-content span's text to build Twitter entries, and it flags the list as protected when it
 * meets a protected-box div. The public methods wrap every failure in an Error, so callers get no
 * checked exceptions.
 */
package com.elletix.tadotter;

import com.elletix.common.Constants;
import com.elletix.tadotter.model.Twitter;
import com.elletix.tadotter.model.TwitterList;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * ページリーダ
 *
 */
public class PageReader {
	private static Logger logger = Logger.getLogger(PageReader.class.getName());

	
	/** Public なつぶやき集(TOP VIEW)  */
	public static final String URL_TW_PUBLIC_TIMELINE = "http://twitter.com/public_timeline";

	
	/** ユーザごとのつぶやき集 */
	private static final String URL_TW_USER_TIMELINE = "http://twitter.com/%s"; 
	
	/** つぶやきブロックSPAN class */
	private static final String CLASS_ENTRY_CONTENT = "entry-content";

	/** ユーザID(LINK) class */
	private static final String CLASS_SCREEN_NAME = "screen-name";

	/** ロック(非公開)マーク DIV class */
	private static final String CLASS_PROTECTED_BOX = "protected-box";

	

	
	/**
	 * ＴＯＰにあるつぶやきを取得
	 * (パブリックなユーザの)つぶやき集にアクセスして
	 * パースして結果を返す。
	 * @return つぶやき(リスト)
	 */
	public static TwitterList getPublicTimeline() {
		TwitterList list = null;
		try {
			// The public timeline keeps the user names parsed from each entry's screen-name link,
			// unlike getUserTimeline.
			String src = getPageSource(URL_TW_PUBLIC_TIMELINE);
			StringReader reader = new StringReader(src);
			list = parse(reader);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Error(e);
		}

		return list;
	}

	
	/**
	 * 指定ユーザのつぶやきリストを取得
	 * (パブリックなユーザの)つぶやき集にアクセスして
	 * パースして結果を返す。
	 * @param userName ユーザ名
	 * @return つぶやき(リスト)
	 */
	public static TwitterList getUserTimeline(String userName) {
		if(userName == null) {
			throw new IllegalArgumentException("userName is null");
		}
		
		TwitterList list = null;
		try {
			// A missing page is not rethrown by getPageSource, so parsing may run on an empty
			// string and yield an empty list.
			String src = getPageSource(getUserTimelineUrl(userName));
			StringReader reader = new StringReader(src);
			list = parse(reader);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Error(e);
		}
		
		// 設定しそこねたuserNameをセットしてしまう
		for(Twitter t : list) {
			t.setUserName(userName);
		}
		list.setUserName(userName);
		
		return list;
	}

	
	/**
	 * ユーザタイムラインURLを返す
	 * @param userName ユーザ名
	 * @return USER TIME LINE URL
	 */
	public static String getUserTimelineUrl(String userName) {
		// The user name is substituted for the single %s in the timeline template, after the host
		// path, with no escaping.
		return String.format(URL_TW_USER_TIMELINE, userName);
	}

	

	
	
	/**
	 * ページの内容をパースして結果を返す。
	 * @param reader リーダ(自動的にClose)
	 * @return TwitterList
	 */
	public static TwitterList parse(Reader reader) throws IOException {
		TwitterList list = null;
		BufferedReader br = null;
		try {
			TwParserCallback pcb = new TwParserCallback();
			ParserDelegator pd = new ParserDelegator();
			br = new BufferedReader(reader);
			// The true argument makes the parser ignore any charset declaration in the HTML, since
			// the text is already decoded characters.
			pd.parse(br, pcb, true);
			list = pcb.result;
			
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if(reader != null) {
					// The caller's reader is closed here rather than the BufferedReader wrapping
					// it.
					reader.close();
				}
			} catch(IOException ioe) {
			}
		}
		return list;
	}



	/**
	 * パーサのイベントハンドラ
	 */
	private static class TwParserCallback extends HTMLEditorKit.ParserCallback {
		/**
		 * isSN and isEC are true only between the opening and closing tag of a matching anchor or
		 * span, so handleText collects only that text.
		 */
		boolean isSN = false;
		boolean isEC = false;
		
		StringBuilder sbSN;
		StringBuilder sbEC;
		
		TwitterList result;
		/**
		 * Holds the entry created by the last screen-name link until a message is attached to it.
		 */
		Twitter twitter = null;
	
		public TwParserCallback() {
			result = new TwitterList();
		}

		@Override
		public void handleStartTag(HTML.Tag tag, MutableAttributeSet attr, int pos) {
			if(tag.equals(HTML.Tag.A)) {
				final String cls = (String) attr.getAttribute(HTML.Attribute.CLASS);
				if(CLASS_SCREEN_NAME.equals(cls)) {
					isSN = true;
					sbSN = new StringBuilder();
				}	
			}
			
			if(tag.equals(HTML.Tag.SPAN)) {
				final String cls = (String) attr.getAttribute(HTML.Attribute.CLASS);
				if(CLASS_ENTRY_CONTENT.equals(cls)) {
					isEC = true;
					sbEC = new StringBuilder();
				}	
			}
			
			if(tag.equals(HTML.Tag.DIV)) {
				final String cls = (String) attr.getAttribute(HTML.Attribute.CLASS);
				if(CLASS_PROTECTED_BOX.equals(cls)) {
					logger.fine("非公開のユーザタイムラインを検知しました。");
					result.setProtectedUserTimeline(true);
				}	
			}
			
		}
		
		@Override
		public void handleEndTag(HTML.Tag tag, int pos) {
			
			if(tag.equals(HTML.Tag.A) && isSN) {
				twitter = new Twitter();
				result.add(twitter);
				twitter.setUserName(sbSN.toString());
				isSN = false;
				sbSN = null;
			}
			
			// A message with no pending screen name still becomes an entry, without a user name.
			if(tag.equals(HTML.Tag.SPAN) && isEC) {
				if (twitter == null) {
					twitter = new Twitter();
					result.add(twitter);
				}
				twitter.setMessage(sbEC.toString());
				
				isEC = false;
				sbEC = null;
				
				// Clearing the pending entry makes the next message start a new entry unless
				// another screen name comes first.
				twitter = null;
			}
			
		}
		
		@Override
		public void handleText(char[] data, int pos) {
			if(isSN) {
				// When both flags are set, the same text goes into both buffers.
				sbSN.append(data);		
			}
			
			if(isEC) {
				sbEC.append(data);
			}
		}
	}
	
	

	
	/**
	 * WebページのHTMLソースを返す。
	 * @param urlStr URL文字列
	 * @return HTMLソース
	 * @throws Exception
	 */
	public static String getPageSource(String urlStr) throws Exception {
		
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		
		try {
			URL url = new URL(urlStr);
			URLConnection con = url.openConnection();
			con.setDoOutput(false);
	
			// The body is decoded as UTF-8 regardless of the charset the server declares.
			br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			
			String l = null;
			while ((l = br.readLine()) != null) {
				sb.append(l);
				// readLine strips line breaks, so the platform separator is appended to keep lines
				// apart.
				sb.append(Constants.SYSTEM_LINESP);
			}
		} catch (FileNotFoundException fne) {
			// Only logged, so the method returns whatever was read, usually an empty string,
			// instead of failing.
			logger.warning("存在しないURL = " + urlStr);
			logger.warning(fne.toString());
			
		} catch (ConnectException ce) {
			logger.severe("読み込めないURL = " + urlStr );
			ce.printStackTrace();
			throw ce;
		} catch (Exception e) {
			logger.severe("読み込めないURL = " + urlStr );
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if ( br != null ) { br.close(); br = null; }
			} catch ( IOException ix ) {;}
		}
		
		return sb.toString();
		
	}

}

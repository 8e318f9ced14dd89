/*
 * Downloads Twitter HTML pages and turns them into TwitterList objects. getPageSource fetches a
 * URL as text, and parse feeds that text through the Swing HTML parser. The private callback
 * builds one Twitter per screen-name link or entry-content span as the tags stream past.
 * getUserTimeline and getPublicTimeline chain these two steps, and network and parse failures
 * surface as FailedGetPageException with a Type telling which step failed.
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
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML.Attribute;
import javax.swing.text.html.HTML.Tag;
import javax.swing.text.html.HTMLEditorKit.ParserCallback;
import javax.swing.text.html.parser.ParserDelegator;

public class PageReader {

    /**
     * ログ出力クラス
     */
    private static Logger logger = Logger.getLogger(PageReader.class.getName());
    
    /**
     * Twitter [ Public Timeline ]<br>
     * 日本語縛りは無い。
     */
    public static final String URL_TW_PUBLIC_TIMELINE = "http://twitter.com/public_timeline";
    
    /**
     * 呟きの要素のクラス
     */
    private static final String CLASS_ENTRY_CONTENT = "entry-content";
    
    /**
     * ユーザの要素のクラス
     */
    private static final String CLASS_SCREEN_NAME = "screen-name";
    
    /**
     * 非公開ユーザの要素の親要素のクラス
     */
    private static final String CLASS_PROTECTED_BOX = "protected-box";
    
    /**
     * プロファイルイメージの要素のクラス
     */
    private static final String CLASS_PROFILE_IMAGE = "profile-image";
    
    /**
     * Default Constructor.
     */
    public PageReader() {
        super();
    }
    
    /**
     * Public Timeline ページを解析して返す。
     * @return Twitterのリスト。
     * @throws FailedGetPageException
     */
    public static TwitterList getPublicTimeline() throws FailedGetPageException {
        
        TwitterList list = null;
        String source = getPageSource(URL_TW_PUBLIC_TIMELINE);
        //parse
        list = parse(new StringReader(source));
        return list;
    }    
    
    /**
     * Get UserTimeline.
     * @param userName
     * @return UserTimelineの<tt>TwitterList</tt>
     */
    public static TwitterList getUserTimeline(String userName) throws FailedGetPageException {
        if (userName == null) {
            throw new IllegalArgumentException("userName is null");            
        }
        // The URL is built by Twitter from the user name; a missing page (HTTP 404 makes
        // URLConnection throw FileNotFoundException) is reported as Type FileNotFound.
        String source = getPageSource(Twitter.getUserTimelineUrl(userName));
        TwitterList list = parse(new StringReader(source));
        //
        //呟きにユーザ名を入れておく。
        //
        for (Twitter t : list) {
            // Every entry gets the requested name, replacing any name parsed from a screen-name
            // link, so entries built only from message spans still carry a user.
            t.setUserName(userName);
        }
        list.setUserName(userName);        
        return list;
    }
    
    /**
     * 呟きページ内容を解析
     *  twitter.com/ではhtmlのquirksモードに陥っていることから、解析には{@link ParserDelegator}を使う。
     * @param strReader
     * @return 呟きのリスト
     */
    public static TwitterList parse(StringReader strReader) throws FailedGetPageException {
        
        TwitterList list = null;
        
        Reader reader = null;
        try {
            reader = new BufferedReader(strReader);
            TwParserCallback pcb = new TwParserCallback();
            ParserDelegator pd = new ParserDelegator();
            // The third argument tells the parser to ignore any charset declared in the page,
            // since the text is already decoded into a String.
            pd.parse(reader, pcb, true);
            
            // The callback filled its result while parse ran, so the list is complete once parse
            // returns; a page with no matching tags yields an empty list, never null.
            list = pcb.result;
        } catch (IOException e) {
            e.printStackTrace();
            
            throw new FailedGetPageException(e, FailedGetPageException.Type.Parse);
        } finally {
            // The caller's StringReader is closed here, so it cannot be reused after parse
            // returns.
            if (strReader != null) {
                strReader.close();
            }
            strReader = null;
        }        
        return list;
    }
    
    /**
     * HTML解析　ハンドリングクラス
     */
    private static class TwParserCallback extends ParserCallback {
        
        /**
         * isEC and isSN flag whether text is currently inside an entry-content span or a
         * screen-name link; sbEC and sbSN collect that text, twitter is the entry being filled,
         * and imageUrl holds the profile image found so far.
         */
        boolean isEC = false;
        boolean isSN = false;
        TwitterList result;
        StringBuilder sbEC;
        StringBuilder sbSN;
        Twitter twitter = null;
        URL imageUrl = null;
        
        public TwParserCallback() {
            super();
            this.result = new TwitterList();
        }
        
        @Override
        public void handleStartTag(Tag tag, MutableAttributeSet attr, int pos) {
            
            if (tag.equals(Tag.A)) {
                // ユーザーネーム要素を読み始めるよ
                String cls = (String) attr.getAttribute(Attribute.CLASS);
                if (CLASS_SCREEN_NAME.equals(cls) == true) {
                    isSN = true;
                    sbSN = new StringBuilder();
                }
            }
            if (tag.equals(Tag.SPAN)) {
                // メッセージ要素を読み始めるよ
                String cls = (String) attr.getAttribute(Attribute.CLASS);
                if (CLASS_ENTRY_CONTENT.equals(cls) == true) {
                    isEC = true;
                    sbEC= new StringBuilder();
                }
            }
            // One such div anywhere in the page marks the whole list as protected; Service checks
            // this flag to end a chain.
            if (tag.equals(Tag.DIV)) {
                // 非公開ユーザの要素を読んだらこのUserのTwitterListは非公開とみなす。
                String cls = (String) attr.getAttribute(Attribute.CLASS);
                if (CLASS_PROTECTED_BOX.equals(cls) == true) {
                    logger.fine("非公開のユーザタイムラインを検知しました。");
                    this.result.setProtectedUserTimeline(true);
                }
            }
        }        
        
        @Override
        public void handleSimpleTag(Tag tag, MutableAttributeSet attr, int pos) {
            if (tag.equals(Tag.IMG)) {
                // プロフィールイメージだけ読むよ
                String cls = (String) attr.getAttribute(Attribute.ID);
                // The image is matched by its id attribute, not its class, and only the first
                // valid src is kept; later profile images are ignored.
                if (CLASS_PROFILE_IMAGE.equals(cls) == true) {
                    String src = (String) attr.getAttribute(Attribute.SRC);
                    //ロケーションの設定
                    try {
                        if (imageUrl == null) {
                            imageUrl = new URL(src);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        logger.warning(e.getMessage());
                    }
                }
            }
        }

        @Override
        public void handleEndTag(Tag tag, int pos) {
            if (tag.equals(Tag.A) == true && isSN == true) {
                // ユーザーの取得を終了するよ
                this.twitter = new Twitter();
                this.result.add(twitter);
                twitter.setUserName(sbSN.toString());
                //新しく作り直し 忘れないようにnull
                isSN = false;
                sbSN = null;                        
            }
            if (tag.equals(Tag.SPAN) == true && isEC == true) {
                // メッセージの取得を終了するよ
                if (this.twitter == null) {
                    this.twitter = new Twitter();
                    this.result.add(twitter);
                }
                twitter.setMessage(this.sbEC.toString());
                // Every message gets the image found so far, which is null until a profile-image
                // tag has been seen before that span ends.
                twitter.setImageUrl(imageUrl);
                //新しく作り直し 念のためnull
                isEC = false;
                sbEC = null;                        
                
                // Clearing the current entry makes the next link or span start a fresh Twitter
                // instead of overwriting this one.
                twitter = null;
            }
        }        
        
        @Override
        public void handleText(char[] data, int pos){
            if (isSN ==  true) {
                this.sbSN.append(data);
            }
            if (this.isEC == true) {
                this.sbEC.append(data);
            }
        }
    }
    
    /**
     * ページ内容をStringでゲット
     * @param urlStr
     * @return ページ内容
     */
    public static String getPageSource(String urlStr) throws FailedGetPageException {
        
        BufferedReader in = null;
        StringBuilder sb = new StringBuilder();
        
        try {
            URL url = new URL(urlStr);
            URLConnection con = url.openConnection();
            // No request body is sent; the connection is only read, and the body is always decoded
            // as UTF-8 whatever charset the server declares.
            con.setDoOutput(false);
            in = new BufferedReader(new InputStreamReader(con.getInputStream(), Constants.CHARSET_UTF8));
            
            String line;
            while((line = in.readLine()) != null) {
                // readLine strips each line ending and the system separator is put back, so the
                // text always ends with a separator unless the page is empty, which gives "".
                sb.append(line);
                sb.append(Constants.SYSTEM_LINESP);
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException and ConnectException are subclasses of IOException, so they
            // must be caught first to get their own Type; a missing page lands here.
            logger.warning("存在しないURL = " + urlStr);
            throw new FailedGetPageException(e, FailedGetPageException.Type.FileNotFound);
        } catch (ConnectException e) {
            logger.warning("タイムアウトしたURL = " + urlStr);
            e.printStackTrace();
            throw new FailedGetPageException(e, FailedGetPageException.Type.Connect);
        } catch (IOException e) {
            // 頻繁にリロードしたりすると502が返ってくる時がある。
            logger.warning("一時的に502などで読み込みに失敗したURL = " + urlStr);
            e.printStackTrace();
            // Any other read failure, such as a temporary HTTP error status, is reported as Type
            // IO.
            throw new FailedGetPageException(e, FailedGetPageException.Type.IO);
        } finally {
            try {
                if (in != null) {
                    in.close();
                    in = null;
                }
            } catch (IOException e) {
                // empty
            }
        }
        
        return sb.toString();
    }
}

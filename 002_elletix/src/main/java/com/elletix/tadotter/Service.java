/*
 * Follows a chain of Twitter replies and records it. track starts from one user and fetches that
 * user's timeline, then asks it for a reply target not yet visited. It appends that reply and
 * moves on to the replied-to user, until the list reaches maxSize, a timeline is protected, no
 * target remains, or the monitor reports cancellation. trackFromRoot first finds a starting user
 * by polling the public timeline. Every finished or aborted run leaves its list in history, and
 * one shared instance holds all this state.
 */
package com.elletix.tadotter;

import com.elletix.common.History;
import com.elletix.common.IMonitor;
import com.elletix.common.NullMonitor;
import com.elletix.tadotter.model.Twitter;
import com.elletix.tadotter.model.TwitterList;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class Service {

    private static Logger logger = Logger.getLogger(Service.class.getName());
    
    private static Service instance = new Service();
        
    /** 解析結果 */
    private TwitterList list;

    /** true if privilege only japanese*/
    private boolean isJPNOnly = false;

    /** リスト最大サイズ */
    private int maxSize = 10;
    
    /** 進捗表示用モニタクラス */
    private IMonitor monitor;

    /** 解析結果の履歴 */
    private History<TwitterList> history;
    
    /**
     * Constructor.
     */
    private Service() {
        this.list = new TwitterList();
        this.monitor = NullMonitor.getInstance();
        this.history = new History<TwitterList>();
    }
    
    public static Service getInstance(){
        return instance; 
    }
    
    public void trackFromRoot() throws InterruptedException, FailedGetPageException {
        // Only this entry point starts a fresh list; calling track directly appends to the
        // previous list, and its entries count toward maxSize.
        this.list = new TwitterList();
        Twitter root = this.getRoot();
        logger.fine("root = " + root.getUserName());        
        this.track(root.getUserName());
    }
    
    /**
     * つぶやきを追う。
     * @param rootUserName
     */
    public void track(String rootUserName) throws InterruptedException, FailedGetPageException {
        
        logger.fine("START");
        if (rootUserName == null) {
            throw new IllegalArgumentException("rootUserName is null");
        }
        try {
            String userName = rootUserName;
            List<String> exclusion = new ArrayList<String>();
            do {
                //最大サイズに達したら終了
                if(this.list.size() >= this.maxSize){
                    // Checked before each fetch, and each pass adds at most one entry, so a list
                    // below maxSize never exceeds it; with the default 10, at most ten timelines
                    // are fetched when starting from an empty list.
                    return;
                }
                
                if(this.monitor.isCanceled() == true){
                    logger.fine("キャンセルを受け付けました");
                    throw new InterruptedException();
                }
                //進捗量
                this.monitor.worked(1);
                monitor.subTask((this.list.size() + 1) + "人目 " + userName);
                
                // Each visited name is added before the fetch, so the exclusion list handed to
                // getReplyTo holds every user visited so far, the current one included.
                exclusion.add(userName);
                //ユーザーのつぶやきを取得
                TwitterList userTimeLine = PageReader.getUserTimeline(userName);
                
                //ユーザタイムラインが非公開の場合は処理を終了する。
                if (userTimeLine.isProtectedUserTimeline() == true) {
                    logger.fine(userTimeLine.getUserName() + " は、つぶやきを非公開にしているので終了します。");
                    //返答を詰めておく。
                    Twitter prot = new Twitter();
                    // The stop reason is stored as a placeholder entry for this user, so the list
                    // shows where the chain ended.
                    prot.setUserName(userName);
                    prot.setMessage("このユーザーはつぶやきを非公開にしています。");
                    this.list.add(prot);
                    return;                    
                }
                
                Twitter t = userTimeLine.getReplyTo(this.isJPNOnly, exclusion);
                if (t == null) {
                    logger.fine(userName + " が誰にもReplyしていないか、既出のReply先ばかりなので終了します。");
                    Twitter shy = new Twitter();
                    shy.setUserName(userName);
                    shy.setMessage("誰にもReplyしていないか、Reply先が既出です。");
                    this.list.add(shy);
                    return;
                    
                }
                logger.fine("Add to list :" + t.toString());
                this.list.add(t); //新しい相手を積む
                // The reply's target becomes the next user; a null target ends the do-while.
                userName = t.getUserNameToReply();
                
            }while(userName != null);
        } finally {
            
            // The finally block runs on every exit, including cancellation and fetch failures, so
            // even a partial list is renumbered and stored in history.
            this.list.resetSeq();
            
            this.history.add(this.list);
            
            logger.fine("END  list.size() = " + this.list.size());
        }
    }

    
    /**
     * Root(最新のTwitter)を取得して返す。
     * @return Root(最新のTwitter)
     */
    public Twitter getRoot() throws InterruptedException, FailedGetPageException {
        
        Twitter twitter = null;
        while(true){
            
            if(this.monitor.isCanceled() == true){
                logger.fine("キャンセルを受け付けました");
                throw new InterruptedException();
            }
            
            monitor.subTask("最初のつぶやきを探しています");

            // Each attempt reloads the whole public timeline; getEntry gets isJPNOnly, and the
            // loop repeats until it returns an entry.
            TwitterList list = PageReader.getPublicTimeline();
            
            //めぼしいものを
            twitter = list.getEntry(this.isJPNOnly);            
            if (twitter != null) {
                return twitter;
            }
            
            logger.fine("waiting.....");

            //10秒待つ。
            monitor.subTask("一息ついています....");
            // Waits 10000 ms, ten seconds, between attempts. Cancellation is only seen at the top
            // of the next pass, and an interrupt during the sleep ends the search with
            // InterruptedException.
            Thread.sleep(10000);
        }
    }
    
    /**
     * 進捗モニタのセット
     * @param monitor Not null
     */
    public void setMonitor(IMonitor monitor) {
        this.monitor = monitor;
    }
    
    /**
     * 解析結果
     * @return Twitterリスト
     */
    public TwitterList getTwitterList() {
        return list;
    }


    /**
     * 日本語つぶやきのみはユーザＩＤをぬけるか
     * @return true if privilege only japanese
     */
    public boolean isJPNOnly() {
        return isJPNOnly;
    }

    /**
     * 日本語つぶやきのみにユーザＩＤをぬけるかを設定する。
     * @param isJPNOnly if true only japanese
     */
    public void setJPNOnly(boolean isJPNOnly) {
        this.isJPNOnly = isJPNOnly;
    }

    /**
     * リストの最大サイズを取得する。
     * @return リストの最大サイズ
     */
    public int getMaxSize() {
        return maxSize;
    }

    /**
     * リストの最大サイズを設定する。
     * @param maxSize
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * @return the history
     */
    public History<TwitterList> getHistory() {
        return history;
    }
}

package com.elletix.tadotter;

import com.elletix.common.Constants;
import com.elletix.common.History;
import com.elletix.common.IImageCreator;
import com.elletix.common.IMonitor;
import com.elletix.twitter.FailedGetPageException;
import com.elletix.twitter.PageReader;
import com.elletix.twitter.model.Twitter;
import com.elletix.twitter.model.TwitterList;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * ターゲットをトラックするサービスクラス
 *
 */
@SuppressWarnings("boxing")
public class Service {

	private static Logger logger = Logger.getLogger(Service.class.getName());
	
	/**
	 * Single shared instance; settings, the current list and the history stay between calls.
	 */
	private static Service instance = new Service();

	private TwitterList list;
	// トラックで直近に使用したroot
	private TwitterList rootList;
	// 日本語のみトラックする設定(初期:false)
	private boolean isJPNOnly;
	// トラックする最大数
	private int maxSize;
	// 監視オブジェクト
	private IMonitor monitor;
	/** Imageクリエータ */
	private IImageCreator imageCreator;
	/** 直近のTwitterListのヒストリー */
	private History<TwitterList> history;

	// リトライパラメータ
	// リトライ間の待ち時間
	private final long sleep = 10000L;


	/**
	 * The null monitor and null image creator mean tracking works without any setter being called,
	 * with images left null.
	 */
	private Service() {
		this.isJPNOnly = false;	// 初期:false
		this.maxSize = 10;
		this.monitor = Constants.OBJECT_NULL_MONITOR;
		this.imageCreator = Constants.OBJECT_NULL_IMAGE_CREATOR;

		this.list = new TwitterList();
		this.rootList = new TwitterList();
		this.history = new History<TwitterList>();
	}

	/**
	 * 自身のインスタンスを返却する
	 * @return
	 */
	public static Service getInstance() {
		return instance;
	}

	/**
	 * publicTimelineを読み込みRootを取得しターゲットをトラックする
	 * @throws InterruptedException 設定されたIMonitorオブジェクトがキャンセルされるべき時<br>
	 * 								（現実装ではisCanceled()がtrueを返す時）
	 * @throws FailedGetPageException Twitterからページを取得出来ない場合
	 */
	public void trackFromRoot() throws InterruptedException, FailedGetPageException{

		// 念のため新しいオブジェクトを明示的に生成しておく
		this.list = new TwitterList();

		// The finally block adds the list to history even on failure or cancel, so every call adds
		// exactly one entry.
		try {

			// rootの取得に手間取る場合があるのでmonitorにそのステータスを追加する
			Twitter root = getRoot();
			logger.fine("root = " + root.getUserName());

			track(root.getUserName());

			// The notice is added only when the loop ended on size: its last entry is then a reply
			// whose target was to be read next, while an early return ends on a notice entry or on
			// a reply with no target.
			if (list.size() == this.maxSize
					&& (list.isEmpty() || list.get(list.size() - 1).getUserNameToReply() != null)){
				Twitter t = new Twitter();
				t.setType(Twitter.Type.SYSTEM_STATUS);
				t.setMessage("最大タド数(" + this.maxSize + ")に達しました");

				// Listに追加
				list.add(t);
			}

		} catch (InterruptedException e) {
			// キャンセルされた場合もメッセージを出力
			Twitter t = new Twitter();
			// The notice is added before rethrowing so the saved history entry shows why it ended.
			t.setType(Twitter.Type.SYSTEM_STATUS);
			t.setMessage("キャンセルされました");

			// Listに追加
			list.add(t);
			// 再スロー
			throw e;

		} catch (FailedGetPageException e) {

			Twitter t = new Twitter();
			t.setType(Twitter.Type.SYSTEM_STATUS);
			t.setMessage(e.getType().getMessage());
			// Listに追加
			list.add(t);
			// 再スロー
			throw e;

		} finally {
			// ヒストリーに追加
			history.add(list);
		}
	}

	/**
	 * track - 任意のユーザ名からトラックする
	 * @param rootUserName ルートとなるユーザ名
	 * @throws InterruptedException 設定されたIMonitorオブジェクトがキャンセルされるべき時<br>
	 * 								（現実装ではisCanceled()がtrueを返す時）
	 * @throws FailedGetPageException Twitterからページを取得出来ない場合
	 */
	public void track(String rootUserName) throws InterruptedException, FailedGetPageException{

		// Appends to the current list; trackFromRoot starts a new list first, but a direct call
		// continues the previous one.
		logger.fine("START");

		if (rootUserName == null){
			throw new IllegalArgumentException("rootUserName is null");
		}

		try {
			String userName = rootUserName;

			// リストに追加した人数がmaxSizeになったら取得終了
			// もしくは、Timelineが非公開だったり、返信先が存在しない場合も終了
			List<String> exclusion = new ArrayList<String>();
			while ( true ){

				// maxSize counts every entry, including notices already in the list; with maxSize
				// 10 and 10 entries no further page is fetched.
				if (list.size() >= this.maxSize){
					break;
				}

				// Cancellation is checked once per loop turn, so a page fetch in progress is not
				// interrupted.
				if (monitor.isCanceled()){
					logger.fine("キャンセルを受け付けました");
					throw new InterruptedException();
				}

				// トラック本処理
				// 1,何人目に返信
				monitor.worked(1);
				// With 2 entries already listed this reports the 3rd user.
				monitor.subTask((list.size()+1)+"人目の "+ userName + " さんを見つけたところです。");

				// 確認済みユーザとして除外リストに追加
				exclusion.add(userName);

				// ユーザTimeline取得
				TwitterList userTimeLine = PageReader.getUserTimeline(userName);

				// Timelineが非公開ユーザだったら終了
				if (userTimeLine.isProtectedUserTimeline()){
					// A protected timeline ends tracking with one notice entry, which may take the
					// list one past maxSize.
					logger.fine(userTimeLine.getUserName()+" は、つぶやきを非公開にしているので終了します。");

					Twitter prot = new Twitter();
					// ユーザーネームは取り急ぎ渡しておく
					prot.setUserName(userName);
					prot.setMessage("このユーザーはつぶやきを非公開にしています。");
					prot.setImageUrl(userTimeLine.getImageUrl());
					prot.setImage(imageCreator.createImageFromUrl(prot.getEncodedImageUrl()));
					
					list.add(prot);

					// キリがいいので終了
					return;
				}

				// 直近返信先の取得
				Twitter t = userTimeLine.getReplyTo(isJPNOnly, exclusion);

				// Replyを含むタド発見
				if(t != null){
					// The user is already in the exclusion list, so getReplyTo receives every user
					// seen and the chain cannot loop back to one.
					logger.fine("Add to list :" + t.toString());
					
					t.setImage(imageCreator.createImageFromUrl(t.getEncodedImageUrl()));
					
					// Listに追加
					list.add(t);
					// 次の検索対象に置き換え
					userName = t.getUserNameToReply();

				}else{

					// 誰にもReplyしていない場合
					logger.fine(userName + " が誰にもReplyしていないか、既出のReply先ばかりなので終了します。");

					// Ending here also adds a notice entry, which may take the list past maxSize.
					Twitter shy = new Twitter();
					// ユーザーネームは取り急ぎ渡しておく
					shy.setUserName(userName);
					shy.setMessage("誰にもReplyしていないか、Reply先が既出です。");

					// 取れていれば画像の設定
					if (userTimeLine.size() > 0) {
						shy.setImageUrl(userTimeLine.get(0).getImageUrl());
						shy.setImage(imageCreator.createImageFromUrl(shy.getEncodedImageUrl()));
					}
					
					list.add(shy);

					return;
				}

				// 次の検索対象userNameがnullの場合もここで終了
				if (userName == null){
					return;
				}
			}
		} finally {
			// Sequence numbers are reset on every exit, including exceptions, so entries stay
			// numbered even after a partial run.
			list.resetSeq();
			logger.fine("END  list.size() = " + list.size());
		}

		return;
	}

	/**
	 * getRoot - publicTimelineからReply発見タドを一つ取得する<br>
	 * 見つかるまで一息ついてリトライする
	 * @return Replyを含むTwitterオブジェクト
	 * @throws InterruptedException 設定されたIMonitorオブジェクトがキャンセルされるべき時<br>
	 * 								（現実装ではisCanceled()がtrueを返す時）
	 * @throws FailedGetPageException Twitterからページを取得出来ない場合
	 */
	public Twitter getRoot() throws InterruptedException, FailedGetPageException {

		Twitter twitter = null;
		// リトライカウンタ。表示のためこのカウンタを使う
		int retryCount = 0;

		// This loop has no retry limit; it ends only on a found entry, cancellation or a fetch
		// failure.
		while(true){

			if (monitor.isCanceled()){
				logger.fine("キャンセルを受け付けました");
				throw new InterruptedException();
			}

			// メッセージ
			monitor.subTask("最初のつぶやきを探しています");

			// page取得
			TwitterList list = PageReader.getPublicTimeline();

			// リストから返信対象となるTwitterを取得
			twitter = list.getEntry(isJPNOnly, this.rootList);
			// Roots found before are kept in rootList and passed to getEntry, so repeated calls
			// give different roots.
			if (twitter != null){
				rootList.add(twitter);
				return twitter;
			}

			// リトライ
			retryCount++;
			logger.fine("waiting.....sleep = " + this.sleep + "ms, retryCount = " + retryCount);
			// With sleep 10000 ms this shows 10 seconds.
			String message = "一息(" + this.sleep/1000 + "秒)ついています。";
			if(retryCount > 1){
				message += "一息つくのはこれで" + retryCount + "回目です。";
			}
			monitor.subTask(message);
			// An interrupt during the wait ends the search with InterruptedException.
			Thread.sleep(this.sleep);
		}
	}

	/**
	 * setMonitor - 監視オブジェクトをセットする
	 * @param monitor
	 */
	public void setMonitor(IMonitor monitor){
		// A null argument is stored as is and makes later isCanceled calls fail.
		this.monitor = monitor;
	}

	/**
	 * getTwitterList - return twitterList that is track result
	 * @return twitterList
	 */
	public TwitterList getTwitterList(){
		return this.list;
	}

	/**
	 * isJPNOnly - 日本語のみ読み込むか否か
	 * @return true:日本語のみ, false:すべて
	 */
	public boolean isJPNOnly() {
		return isJPNOnly;
	}
	public void setJPNOnly(boolean isJPNOnly) {
		this.isJPNOnly = isJPNOnly;
	}

	/**
	 * maxSize - トラックする最大数
	 * @return 最大トラック数
	 */
	public int getMaxSize() {
		return maxSize;
	}

	/**
	 * The value is not checked; 0 or less ends track before any fetch.
	 */
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * getHistory
	 * 直近のトラック結果ヒストリーを返す
	 * @return
	 */
	public History<TwitterList> getHistory() {
		return this.history;
	}
	
	/**
	 * setImageCreator - 画像を生成するImageクリエータをセットする
	 * @param imageCreator
	 */
	public void setImageCreator(IImageCreator imageCreator) {
		this.imageCreator = imageCreator;
	} 
}

/*
 * Follows a chain of replies from user to user: starting from a user name, it reads each user's
 * timeline through PageReader, picks one reply, appends it to the shared list and moves on to the
 * replied-to user. trackFromRoot first polls the public timeline via getRoot for a starting entry,
 * then hands its user name to track. One static instance holds the list, the isJPNOnly and maxSize
 * settings, the monitor used for progress and cancellation, and a history that receives the list
 * when a run ends.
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

/**
 * Service
 * Twitterの返信を辿るServiceクラス
 */
public class Service {

	private static Logger	logger		= Logger.getLogger(Service.class.getName());

	/**
	 * Created eagerly, and the constructor is private, so every caller shares this one instance
	 * and its list.
	 */
	private static Service	instance	= new Service();
	private TwitterList		list;
	private boolean			isJPNOnly	= false;
	/**
	 * Checked at the top of each step before anything is added, so with the default of 10 a run
	 * holds at most ten entries.
	 */
	private int				maxSize		= 10;

	private IMonitor		monitor;
	private History<TwitterList> history;

	private Service() {
		list = new TwitterList();
		monitor = NullMonitor.getInstance();
		history = new History<TwitterList>();
	}

	public static Service getInstance() {
		return instance;
	}

	/**
	 * rootのTwitter取得からのtrackを実施します
	 * @throws FailedGetPageException ページ取得失敗にスローされます
	 * @exception InterruptedException  処理をキャンセルした場合スローされます
	 */
	public void trackFromRoot() throws InterruptedException, FailedGetPageException{

		// Each run gets a fresh list, so entries from an earlier run stay only in history.
		list = new TwitterList(); // new List

		Twitter root = null;
		try {
			root = getRoot();
		} catch (InterruptedException e) {
			throw e;
		}finally{
			// History設定
			history.add(list);
		}
		logger.fine("root = " + root.getUserName() );
		track(root.getUserName());
		
	}


	/**
	 * 返信先のユーザを自動取得で辿り続けます。
	 *
	 * @param rootUserName 思いを辿る始点はrootUserNameのユーザの返し手呟きになります。
	 * @exception InterruptedException  処理をキャンセルした場合スローされます
	 * @exception FailedGetPageException ページ取得失敗にスローされます
	 */
	public void track(String rootUserName) throws InterruptedException, FailedGetPageException {
		logger.fine("START");
		if (rootUserName == null) {
			throw new IllegalArgumentException("rootUserName is null");
		}

		// The finally block runs on every exit, including the maxSize return and a cancellation,
		// so the sequence is reset and the list is recorded in history however the run ends.
		try {

			String userName = rootUserName;
			List<String> exclusion = new ArrayList<String>();
			do {
				// 閾値チェック
				if (list.size() >= maxSize) {
					return;
				}
				// キャンセルの受付
				if (monitor.isCanceled()) {
					logger.fine("キャンセルを受け付けました");
					throw new InterruptedException();
				}

				monitor.worked(1);
				// The label counts from one; for example, with two entries already held it reads
				// 3人目 followed by the user name.
				monitor.subTask(new StringBuilder().append(list.size() + 1)
						.append("人目 ").append(userName).toString());

				// The current user is added before its timeline is read, so getReplyTo receives
				// every user visited so far, including this one.
				exclusion.add(userName);
				TwitterList userTimeLine = PageReader
						.getUserTimeline(userName);
				if (userTimeLine.isProtectedUserTimeline()) {
					// 鍵アカウントだった場合
					logger.fine(userTimeLine.getUserName()
								+ " は、つぶやきを非公開にしているので終了します。");
					Twitter prot = new Twitter();
					prot.setUserName(userName);
					prot.setMessage("このユーザーはつぶやきを非公開にしています。");
					list.add(prot);
					return;
				}

				Twitter t = userTimeLine.getReplyTo(isJPNOnly, exclusion);
				if (t == null) {
					// 誰にもReplyしていない もしくは既出のReply先ばかりなので終了
					logger.fine(userName
							+ " が誰にもReplyしていないか、既出のReply先ばかりなので終了します。");
					Twitter shy = new Twitter();
					shy.setUserName(userName);
					shy.setMessage("誰にもReplyしていないか、Reply先が既出です。");
					list.add(shy);
					return;
				}
				logger.fine("Add to list :" + t.toString());
				list.add(t);
				// The replied-to user becomes the next step, and a null name ends the loop.
				userName = t.getUserNameToReply();
			} while (userName != null);
		}finally{
			// 終了処理
			list.resetSeq();
			// History設定
			history.add(list);
			logger.fine("END  list.size() = " + list.size());
		}

	}

	public Twitter getRoot() throws InterruptedException, FailedGetPageException
	{
		Twitter twitter =null;

		// Polls the public timeline until getEntry yields an entry under the isJPNOnly setting,
		// pausing 10 seconds between attempts.
		while(true){
			// キャンセルの受付
			if( monitor.isCanceled()){
				logger.fine("キャンセルを受け付けました");
				throw new InterruptedException();
			}

			monitor.subTask("最初のつぶやきを探しています");
			// This local list shadows the field, so polling leaves the current chain untouched.
			TwitterList list = PageReader.getPublicTimeline();
			twitter = list.getEntry(isJPNOnly);
			if( twitter!=null ){
				break;
			}else{
				logger.fine("waiting.....");
				monitor.subTask("一息ついています....");

				Thread.sleep(10000);
			}
		}
		return twitter;
	}

	/**
	 * Replaces the NullMonitor default; track and getRoot consult it for cancellation and
	 * progress.
	 */
	public void setMonitor(IMonitor monitor) {
		this.monitor = monitor;
	}

	public TwitterList getTwitterList() {
		return list;
	}

	/**
	 * @return isJPNOnly
	 */
	public boolean isJPNOnly() {
		return isJPNOnly;
	}

	/**
	 * @param isJPNOnly isJPNOnly セットする
	 */
	public void setJPNOnly(boolean isJPNOnly) {
		this.isJPNOnly = isJPNOnly;
	}

	/**
	 * @return maxSize
	 */
	public int getMaxSize() {
		return maxSize;
	}

	/**
	 * @param maxSize maxSize セットする
	 */
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * @return history
	 */
	public History<TwitterList> getHistory() {
		return history;
	}

}

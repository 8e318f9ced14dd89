/*
 * Holds an ordered list of Twitter entries along with the timeline's protected flag, owner user
 * name, image URL and the time of the last add(Twitter) call. getEntry and getReplyTo both walk
 * the list in its current order and return the first entry that passes their filters, so
 * sortByStatus run beforehand changes which entry wins. resetSeq numbers entries by that same
 * order. Only add(Twitter) is overridden to refresh the timestamp, and getTimestamp hands out a
 * copy of it.
 */
package com.elletix.twitter.model;

import com.elletix.common.CommonUtils;
import com.elletix.common.Constants;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

/**
 * Twitterの各種情報を保持する List
 */
public class TwitterList extends ArrayList<Twitter>{

	private static Logger logger = Logger
			.getLogger(TwitterList.class.getName());

	private boolean isProtectedUserTimeline = false;

	private String userName;

	private Date timestamp = new Date();

	private URL imageUrl;

	/**
	 * 除外リストに含まれないユーザの最初のエントリを返します。
	 * isJPNOnly が true の場合は、かなを含むメッセージのみを対象とします。
	 * 該当がなければ null を返します。
	 */
	public Twitter getEntry(boolean isJPNOnly, TwitterList exclusion){
		// The scan follows the current list order, so the earliest surviving entry wins; after
		// sortByStatus that is the lowest status.
		for(Twitter t : this){
			// A null exclusion list disables exclusion; the match goes through containsUser, so an
			// excluded "one" skips an entry named "One".
			if(exclusion != null && exclusion.containsUser(t)){
				logger.fine(t.getUserName() + " は過去に先頭になったユーザなのでスキップします。");
				continue;
			}
			if(!isJPNOnly){
				return t;
			}
			// With the Japanese filter on, entries without kana are skipped rather than returned,
			// so the scan goes on to later entries.
			if(t.containsKanaMessage()){
				return t;
			}
		}
		return null;
	}

	/**
	 * 同じユーザ名(大文字小文字を区別しない)のエントリが含まれているかを返します。
	 */
	public boolean containsUser(Twitter twitter){
		if(twitter == null){
			return false;
		}
		String name = twitter.getUserName();
		// A null or empty name returns false without scanning, so entries without a user name are
		// never treated as duplicates.
		if(name == null || name.length() == 0){
			return false;
		}
		for(Twitter t : this){
			if(name.equalsIgnoreCase(t.getUserName())){
				return true;
			}
		}
		return false;
	}

	/**
	 * 他のユーザ宛てのリプライのうち、リプライ先が除外リストにない最初のものを返します。
	 * 該当がなければ null を返します。
	 */
	public Twitter getReplyTo(boolean isJPNOnly, List<String> exclusion){
		logger.fine("日本語限定 = " + isJPNOnly);
		for(Twitter t : this){
			// 自分宛て、またはリプライでないものは対象外
			if(!t.getMessage().startsWith(Constants.STRING_ATMARK)
					|| t.getMessage().startsWith(Constants.STRING_ATMARK + t.getUserName())){
				continue;
			}
			// The name being excluded is the reply target taken from the message, not the author,
			// so each target is returned at most once across calls that share this list.
			if(CommonUtils.containsIgnoreCase(exclusion, t.getUserNameToReply())){
				logger.fine("既出なので除外したReply " + t.getUserName() + " -> " + t.getUserNameToReply());
				continue;
			}
			if(!isJPNOnly){
				return t;
			}
			if(t.containsKanaMessage()){
				return t;
			}
		}
		return null;
	}

	@Override
	public boolean add(Twitter o){
		// The timestamp is set before the element is stored, so it records the most recent
		// add(Twitter) call.
		timestamp = new Date();
		return super.add(o);
	}

	/**
	 * 実際のツイートの件数を返します。
	 */
	public int sizeOfRealTweet(){
		int result = 0;
		for(Twitter t : this){
			// Entries of any other type, such as SYSTEM_STATUS, are not counted: two real tweets
			// and one status give 2.
			if(t.getType() == Twitter.Type.REAL_TWEET){
				result++;
			}
		}
		return result;
	}

	/**
	 * 並び順に従って連番を振り直します。
	 */
	public void resetSeq(){
		// Numbering starts at 0 and follows the current order, so calling it after sortByStatus
		// makes seq match status order.
		int seq = 0;
		for(Twitter t : this){
			t.setSeq(seq);
			seq++;
		}
	}

	public static Comparator<Twitter> COMPARATOR_STATUS = new Comparator<Twitter>(){
		@Override
		public int compare(Twitter o1, Twitter o2) {
			// Long.compare avoids the overflow that subtracting two long status values could
			// cause, for example Long.MAX_VALUE minus a negative value.
			return Long.compare(o1.getStatus(), o2.getStatus());
		}
	};

	/**
	 * ステータス番号の昇順でソートします。
	 */
	public void sortByStatus(){
		// Collections.sort is stable, so entries with equal status keep their relative order.
		Collections.sort(this,COMPARATOR_STATUS);
	}

	public boolean isProtectedUserTimeline() {
		return isProtectedUserTimeline;
	}

	public void setProtectedUserTimeline(boolean isProtectedUserTimeline) {
		this.isProtectedUserTimeline = isProtectedUserTimeline;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getTimestamp() {
		// A copy is returned so callers cannot change the stored timestamp.
		return (Date) timestamp.clone();
	}

	public URL getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(URL imageUrl) {
		this.imageUrl = imageUrl;
	}

}

/*
 * Holds one timeline entry, either a real tweet or a system notice, in mutable fields that callers
 * fill through setters. Besides plain access, it derives values from those fields: a user timeline
 * address built from a name, an image URL with its non-ASCII characters percent-encoded, a kana
 * check on the message, and the user name that a reply message starts with. It shares no state
 * with other objects except the Date passed to setPublishedDate.
 */
package com.elletix.twitter.model;

import com.elletix.common.CommonUtils;

import java.net.URL;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Twitterの1つのつぶやき（または通知）を保持するクラス
 */
public class Twitter {

	/** つぶやきの種別 */
	public enum Type {
		/** 実際のつぶやき */
		REAL_TWEET,
		/** システムからの通知 */
		SYSTEM_STATUS
	}

	/** ユーザタイムラインのURL */
	private static final String URL_TW_USER_TIMELINE = "http://twitter.com/%s";

	/** 先頭（記号か空白1文字まで）の@ユーザ名 */
	private static final Pattern PATTERN_REPLY = Pattern.compile("^[\\p{Punct}\\s\u3000]?[@\uff20]([A-Za-z0-9_]+)");

	private String userName;
	private String message;
	private URL imageUrl;
	/**
	 * Typed as Object, so the caller decides the image class; only setImage fills it.
	 */
	private Object image;
	private long status = 0;
	private Date publishedDate;
	/**
	 * A new object counts as a real tweet until setType says otherwise.
	 */
	private Type type = Type.REAL_TWEET;
	private int seq;

	/**
	 * ユーザタイムラインのURLを返す
	 * @param userName ユーザ名
	 * @return ユーザタイムラインのURL
	 */
	public static String getUserTimelineUrl(String userName) {
		return String.format(URL_TW_USER_TIMELINE, userName);
	}

	/**
	 * 日本語を含む画像URLをエンコードして返す
	 * @return エンコードした画像URL。画像URLがなければnull
	 */
	public String getEncodedImageUrl() {
		if (imageUrl == null) {
			return null;
		}
		// Only characters from U+0080 up are percent-encoded as UTF-8, so ASCII, spaces included,
		// passes unchanged; for example a path segment 画 becomes %E7%94%BB.
		return CommonUtils.encodeUrl(imageUrl.toString());
	}

	/**
	 * メッセージにかなを含むか否か
	 * @return true:含む, false:含まない
	 */
	public boolean containsKanaMessage() {
		// A null message gives false, because containsKana returns false for null.
		return CommonUtils.containsKana(message);
	}

	/**
	 * メッセージの先頭の返信先ユーザ名を返す
	 * @return 返信先ユーザ名。返信でなければnull
	 */
	public String getUserNameToReply() {
		if (message == null) {
			return null;
		}
		// Because of the ^ anchor, find only matches at the start, with at most one punctuation or
		// whitespace character (the full-width space included) before an ASCII or full-width at
		// sign; ".@bob hi" gives bob, while "hi @bob" gives null.
		Matcher m = PATTERN_REPLY.matcher(message);
		return m.find() ? m.group(1) : null;
	}

	@Override
	public String toString() {
		// The image and the published date are left out of this text.
		return new StringBuilder().append("seq = ").append(seq)
				.append(", type = ").append(type)
				.append(", status = ").append(status)
				.append(", userName = ").append(userName)
				.append(", message = ").append(message)
				.append(", imageUrl = ").append(imageUrl).toString();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public URL getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(URL imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Object getImage() {
		return image;
	}

	public void setImage(Object image) {
		this.image = image;
	}

	public long getStatus() {
		return status;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public Date getPublishedDate() {
		// 保持しているDateを変更されないようコピーを返す
		return publishedDate == null ? null : (Date) publishedDate.clone();
	}

	public void setPublishedDate(Date publishedDate) {
		// The caller's Date object itself is stored, so later changes the caller makes to it show
		// up in the copies the getter returns.
		this.publishedDate = publishedDate;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
}

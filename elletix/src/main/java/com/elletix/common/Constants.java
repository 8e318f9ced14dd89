/*
 * Holds shared constants for the program: do-nothing implementations of IImageCreator and IMonitor
 * that can stand in wherever a real one has not been set, common string literals, a default date
 * format, and paths read from system properties when the class loads.
 */
package com.elletix.common;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.logging.Logger;

/**
 * 定数クラス。
 * 
 */
public class Constants{

	/**
	 * Used only by the do-nothing monitor below, which logs each progress value at FINE level.
	 */
	private static Logger logger = Logger.getLogger(Constants.class.getName());

	/**
	 * コンストラクタ
	 */
	private Constants(){
	}

	/** 空のObject配列 */
	public static final Object[] OBJECT_ZERO_ARRAY = new Object[0];

	/** NULLのIImageCreator */
	public static final IImageCreator OBJECT_NULL_IMAGE_CREATOR = new IImageCreator() {
		// Returns null for every URL, null included, so a caller storing the result just gets no
		// image.
		@Override
		public Object createImageFromUrl(String imageUrl) {
			return null;
		}
	};

	/** NULLのIMonitor */
	public static final IMonitor OBJECT_NULL_MONITOR = new IMonitor() {
		
		// Cancellation never happens: isCanceled is always false and setCanceled drops its value,
		// so a loop that polls this monitor runs until its own end condition.
		@Override
		public boolean isCanceled() {
			return false;
		}

		@Override
		public void setCanceled(boolean value) {
		}

		// Progress calls are only logged at FINE and nothing is stored, so there is no value to
		// read back later.
		@Override
		public void setTaskName(String taskName) {
			logger.fine("task's name = " + taskName);
		}

		@Override
		public void subTask(String name) {
			logger.fine("subtask's name = " + name);
		}

		@Override
		public void worked(int work) {
			logger.fine("worked value = " + work);
		}
	};

	/** スラッシュ '/' */
	public static final String STRING_SLASH = "/";
	/** アットマーク '@' */
	public static final String STRING_ATMARK = "@";
	/** コロン ':' */
	public static final String STRING_COLON = ":";
	/** 半角スペース ' ' */
	public static final String STRING_SPACE = " ";
	/** 空文字 '' */
	public static final String STRING_EMPTY = "";
	/** 全角スペース '　' */
	public static final String STRING_ZENKAKU_SPACE = "　";
	/** タブ文字*/
	public static final String STRING_TAB = "\t";

	/** DateFormatの初期値 */
	public static DateFormat DATE_FORMAT_DEFAULT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	/** 行セパレータ */
	public static final String SYSTEM_LINESP = System.getProperty("line.separator");

	// ---------------------------------------------------------
	// エンコード

	/**
	 * UTF-8エンコード
	 */
	public static final String CHARSET_UTF8 = "UTF-8";

	/**
	 * システム環境変数 ユーザのホームディレクトリ
	 */
	public static final String PATH_USER_HOME = System.getProperty("user.home");

	/**
	 * プロジェクトのパス(カレントディレクトリ)
	 */
	public static final String PATH_PROJECT = System.getProperty("user.dir");

	/**
	 * マイドキュメントのパス
	 */
	public static final String PATH_MY_DOCUMENTS = PATH_USER_HOME + File.separator + "My Documents";
}

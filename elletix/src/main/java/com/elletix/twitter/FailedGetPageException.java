/*
 * Checked exception raised when fetching or parsing a timeline page fails, carrying the underlying
 * cause plus a Type that names the failing stage. Each Type constant overrides getMessage with its
 * own fixed text, and the constructor logs cause and type at FINE level.
 */
package com.elletix.twitter;

import java.util.logging.Logger;

public class FailedGetPageException extends Exception {

	private static Logger logger = Logger.getLogger(FailedGetPageException.class.getName());

	/**
	 * Each constant names one failure stage; PageReader picks the constant from the exception it
	 * caught, for example a FileNotFoundException becomes FileNotFound.
	 */
	public static enum Type {

		FileNotFound {
			@Override
			public String getMessage() {
				return "URLが存在しないのでここで中止しました";
			}
		},
		Connect {
			@Override
			public String getMessage() {
				return "Twitterがなかなか応答を返さないので中止しました";
			}
		},
		IO {
			@Override
			public String getMessage() {
				return "Twitterが異常な応答を返したので中止しました";
			}
		},
		Parse {
			@Override
			public String getMessage() {
				return "Twitterが返したページの解析に失敗したので中止しました";
			}
		};
		public abstract String getMessage();
	
	}

	/**
	 * Not final: setType can change the category after construction.
	 */
	private Type type;

	/**
	 * コンストラクタ
	 * @param cause 内部例外
	 * @param type 種別
	 */
	public FailedGetPageException(final Throwable cause, final Type type) {
		super(cause);
		this.type = type;
		logger.fine(new StringBuilder().append("cause = ").append(cause).
				append(", type = ").append(type).toString());
	}

	/**
	 * 種別を取得
	 * @return 種別
	 */
	public Type getType() {
		return type;
	}

	/**
	 * 種別を設定
	 * @param type 種別
	 */
	public void setType(Type type) {
		this.type = type;
	}

}

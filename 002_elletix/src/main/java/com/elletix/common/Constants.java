/*
 * Holds shared constant values: an empty Object array, single-character separator strings, the
 * UTF-8 charset name, and paths and the line separator read from system properties once, when the
 * class is first loaded.
 */
package com.elletix.common;

import java.io.File;

public class Constants {

    /** サイズ0のObject配列 */
    public static final Object[] OBJECT_ZERO_ARRAY = new Object[0];
    
    /** 半角アットマーク */
    public static final String STRING_ATMARK = "@";
    
    /** 半角コロン */
    public static final String STRING_COLON = ":";
    
    /** 半角スペース */
    public static final String STRING_SPACE = " ";
    
    /** 全角スペース */
    public static final String STRING_ZENKAKU_SPACE = "　";    
    
    /** システムの改行文字を表す定数 */
    public static final String SYSTEM_LINESP = System.getProperty("line.separator");
    
    /** ユーザーホームパス */
    public static final String PATH_USER_HOME = System.getProperty("user.home");
    
    /** マイドキュメントパス */
    public static final String PATH_MY_DOCUMENTS = System.getProperty("user.home")
        + File.separator
        + "My Documents";
    
    /** UTF-8 */
    public static final String CHARSET_UTF8 = "UTF-8";
    
    
    /**
     * コンストラクタ。<br>
     * 当クラスのインスタンスを作らない仕様。
     */
    private Constants() {
        // Private so that the class is only used through its static fields; no instance is ever
        // created.
        super();
    }
}

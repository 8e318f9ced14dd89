package com.elletix.common;

/**
 * Monitor class.
 */
public interface IMonitor {

    /**
     * Cancel処理のフラグチェック用
     * @return true if canceled, else false.
     */
    boolean isCanceled();

    /**
     * Cancel処理のフラグ設定
     * @param value true if canceled, else false.
     */
    void setCanceled(boolean value);

    /**
     * 作業名称の設定
     * @param name 作業名
     */
    void setTaskName(String name);

    /**
     * 作業単位の設定
     * @param name Not null
     */
    void subTask(String name);

    /**
     * 進捗量の設定
     * @param work 進捗量
     */
    void worked(int work);
}

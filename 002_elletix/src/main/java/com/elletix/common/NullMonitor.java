/*
 * Supplies a do-nothing progress monitor for code that needs an IMonitor but has no user
 * interface: it never reports cancellation and only writes the task names and work amounts it
 * receives to the log at fine level.
 */
package com.elletix.common;

import java.util.logging.Logger;

/**
 * 進捗モニタを必要としない場合に用いる実装クラス
 */
public class NullMonitor implements IMonitor {

    private static Logger logger = Logger.getLogger(NullMonitor.class.getName());
    /**
     * Created eagerly when the class loads; getInstance always hands out this one shared object.
     */
    private static IMonitor instance = new NullMonitor();

    /**
     * コンストラクタ
     */
    private NullMonitor() {
        super();
    }

    /**
     * @return the instance
     */
    public static IMonitor getInstance() {
        return instance;
    }

    /* (非 Javadoc)
     * @see com.elletix.common.IMonitor#isCanceled()
     */
    public boolean isCanceled() {
        return false;
    }

    /* (非 Javadoc)
     * @see com.elletix.common.IMonitor#setTaskName(java.lang.String)
     */
    public void setTaskName(String name) {
        logger.fine("task's name = " + name);

    }

    /* (非 Javadoc)
     * @see com.elletix.common.IMonitor#subTask(java.lang.String)
     */
    public void subTask(String name) {
        logger.fine("subtask's name = " + name);
    }

    /* (非 Javadoc)
     * @see com.elletix.common.IMonitor#worked(int)
     */
    public void worked(int work) {
        logger.fine("worked value = " + work);
    }
}

package com.elletix.common;

/**
 * IMonitorの実装クラス
 *
 */
public class Monitor implements IMonitor{

	/**
	 * A new monitor starts not canceled, with null names and a work count of 0.
	 */
	private boolean isCanceled = false;
	private String taskName;
	private String subTaskName;
	private int worked = 0;
	
	public Monitor(){};

	/**
	 * キャンセルフラグセッター。
	 * @param isCanceled true:キャンセルされるべき, false:されていない
	 */
	public void setCanceled(boolean isCanceled){
		this.isCanceled = isCanceled;
	}

	/**
	 * キャンセルされたか否か。
	 * @return true:キャンセルされるべき, false:されていない
	 */
	public boolean isCanceled(){
		return this.isCanceled;
	}

	/**
	 * タスク名セッター。
	 * @param taskName タスク名
	 */
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	/**
	 * タスク名ゲッター。
	 * @return タスク名
	 */
	public String getTaskName() {
		return this.taskName;
	}

	/**
	 * サブタスク名セッター。
	 * @param subTaskName サブタスク名
	 */
	public void subTask(String subTaskName) {
		this.subTaskName = subTaskName;
	}

	/**
	 * サブタスク名ゲッター。
	 * @return サブタスク名
	 */
	public String getSubTask() {
		return this.subTaskName;
	}

	/**
	 * 処理数セッター。
	 * @param worked 処理数
	 */
	public void worked(int worked) {
		// Overwrites the count instead of adding to it, so repeated worked(1) calls leave it at 1.
		this.worked = worked;
	}

	/**
	 * 処理数ゲッター。
	 * @return 処理数
	 */
	public int getWorked() {
		return this.worked;
	}
}

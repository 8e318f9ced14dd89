/*
 * Polls the public timeline repeatedly and passes each new status on. run() puts Twitter entries,
 * with published date and image set, on a BlockingQueue; the test-only run(File) writes entries as
 * tab-separated lines through writeTimeLine. Both paths share lastStatus, so statuses not above
 * the highest one already emitted are skipped. The fetch interval, the kana-only filter and the
 * image creator are set with setters before starting. The loop ends when the monitor reports
 * cancellation or the thread is interrupted.
 */
package com.elletix.twitter;

import com.elletix.common.Constants;
import com.elletix.common.IImageCreator;
import com.elletix.common.IMonitor;
import com.elletix.twitter.model.Twitter;
import com.elletix.twitter.model.TwitterList;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Logger;

/**
 * TimelineのTwitterを取得してキューに入れるクラス。
 * 
 */
public class TimeLineCollector implements Runnable {

	private static Logger logger = Logger.getLogger(TimeLineCollector.class.getName());

	/**
	 * Starts at 0, so the first fetch emits every entry with a positive status.
	 */
	private long lastStatus = 0;	//最終更新からこのステータスより古いデータは無視する
	private BlockingQueue<Twitter> queue;
	/**
	 * The wait between fetches, in milliseconds.
	 */
	private long sleep = 10000L;
	private IMonitor monitor;
	/**
	 * This default is used until setImageCreator replaces it.
	 */
	private IImageCreator imageCreator = Constants.OBJECT_NULL_IMAGE_CREATOR;
	private boolean isJPNOnly = false;

	/**
	 * コンストラクタ
	 * @param queue 出力先のキュー
	 * @param monitor 監視クラス
	 */
	public TimeLineCollector(final BlockingQueue<Twitter> queue, final IMonitor monitor) {
		this.queue = queue;
		this.monitor = monitor;
	}

	/**
	 * run()
	 */
	public void run() {
		try {
			while (true) {
				try {

					TwitterList list = PageReader.getPublicTimeline();
					// The check below emits everything new only if the list is in ascending status
					// order. For example, an unsorted 5, 7, 6 with lastStatus 0 emits 5 and 7,
					// then drops 6.
					list.sortByStatus();
					for (Twitter t : list) {
						// Entries filtered out here never advance lastStatus.
						if (isJPNOnly && !t.containsKanaMessage()) continue;
						if (t.getStatus() > lastStatus) {
							t.setPublishedDate(list.getTimestamp());
							t.setImage(imageCreator.createImageFromUrl(t.getEncodedImageUrl()));
							// put blocks if the queue is full. lastStatus advances only after put
							// succeeds, and an interrupt during put ends run.
							queue.put(t);
							lastStatus = t.getStatus();
						}
					}

				} catch (FailedGetPageException e) {
					// A failed fetch only logs; the loop still checks for cancellation and sleeps,
					// then retries.
					e.printStackTrace();
				}
				// Cancellation is checked once per cycle, after the fetch, so a cancel set during
				// the sleep takes effect only after one more fetch.
				if (monitor.isCanceled()) {
					logger.fine("キャンセルを受け付けました");
					// Throwing here reuses the same exit path as a real interrupt.
					throw new InterruptedException();
				}
				logger.fine("waiting ... " + sleep + "ms");
				Thread.sleep(sleep);
			}
		} catch (InterruptedException e) {
			//キャンセルまたは割り込みで終了
		}
	}

	/**
	 * テスト用
	 * @param args
	 */
	public static void main(String[] args) {
		// A null queue is allowed because run(File) never uses it.
		TimeLineCollector collector = new TimeLineCollector(null, Constants.OBJECT_NULL_MONITOR); 
		String fileName = "public_timeline.log";
		String filePath = Constants.PATH_PROJECT + File.separator + fileName;
		logger.fine("filePath = " + filePath);
		File file = new File(filePath);
		collector.setSleep(7 * 1000);
		collector.setJPNOnly(true);
		collector.run(file);
	}

	/**
	 * TimeLineを出力するrun()のテスト用メソッド
	 * @param file 出力先ファイル
	 */
	private void run(File file) {
		PrintWriter out = null;

		try {
			// Opens the file in append mode, so each run adds its own START to STOP block after
			// earlier ones.
			out = new PrintWriter(new BufferedWriter(
					new FileWriter(file, true)));
			out.println("//START -----------------");
			while (true) {
				try {
					writeTimeLine(out, PageReader.getPublicTimeline());
				} catch (FailedGetPageException e) {
					e.printStackTrace();
					e.printStackTrace(out);
					out.println("//FailedGetPageException type = " + e.getType());
					out.println("//ですが続行");
				}
				if (monitor.isCanceled()) {
					logger.fine("キャンセルを受け付けました");
					throw new InterruptedException();
				}
                logger.fine("waiting ... " + sleep + "ms");
				Thread.sleep(sleep);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (out != null) {
				e.printStackTrace(out);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			e.printStackTrace(out);
		} catch (Throwable e) {
			// Any other error also lands in the log, and the finally block still writes the STOP
			// marker.
			e.printStackTrace();
			e.printStackTrace(out);
		} finally {
			if (out != null) {
				out.println("//STOP ------------------");
				out.flush();
				out.close();
				out = null;
			}
		}
	}

	/**
	 * TimeLineを出力する
	 * @param writer 出力先のPrintWriter
	 * @param list TwitterList
	 */
	public void writeTimeLine(PrintWriter writer, TwitterList list) {

		// Sorts the caller's list in place and shares lastStatus with run. For statuses 100, 100,
		// 101 starting from 0, it writes 100, skips the second 100 because it is not above 100,
		// then writes 101.
		list.sortByStatus();
		
		for (Twitter t : list) {
			if (isJPNOnly && !t.containsKanaMessage()) continue;
			if (t.getStatus() > lastStatus) {
				StringBuilder sb = new StringBuilder();
				// The first column is the time of writing, not the time of the post.
				sb.append(Constants.DATE_FORMAT_DEFAULT.format(new Date())).
					append(Constants.STRING_TAB).
					append(t.getStatus()).
					append(Constants.STRING_TAB).
					append(t.getUserName()).
					append(Constants.STRING_TAB).
					append(t.getMessage());
				writer.println(sb.toString());
				lastStatus = t.getStatus();
			}
		}
		writer.flush();
	}

	/**
	 * 取得間隔を設定
	 * @param sleep PublicTimeLine取得するミリ秒
	 */
	public void setSleep(long sleep) {
		this.sleep = sleep;
	}

	/**
	 * フィルタをセットする
	 * @param isJPNOnly 日本語のみキューに入れるならtrue
	 */
	public void setJPNOnly(boolean isJPNOnly) {
		this.isJPNOnly = isJPNOnly;
	}

	/**
	 * 画像コンバータを設定する
	 * @param imageCreator 画像コンバータ
	 */
	public void setImageCreator(IImageCreator imageCreator) {
		this.imageCreator = imageCreator;
	}

}

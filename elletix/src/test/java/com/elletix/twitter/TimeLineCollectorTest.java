/*
 * Exercises TimeLineCollector in two ways. testRun runs the collector on its own thread against
 * the live public timeline, cancels through a monitor backed by a volatile flag, then drains the
 * queue. testWriteTimeLine feeds a hand-built list and checks that a repeated status is written
 * only once.
 */
package com.elletix.twitter;

import com.elletix.common.CommonUtils;
import com.elletix.common.Constants;
import com.elletix.common.IMonitor;
import com.elletix.twitter.model.Twitter;
import com.elletix.twitter.model.TwitterList;

import java.io.File;
import java.io.PrintWriter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TimeLineCollectorTest {

	/**
	 * @throws java.lang.Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	/**
	 * @throws java.lang.Exception
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	/**
	 * @throws java.lang.Exception
	 */
	@Before
	public void setUp() throws Exception {
	}

	/**
	 * @throws java.lang.Exception
	 */
	@After
	public void tearDown() throws Exception {
	}

	/**
	 * Test method for {@link com.elletix.twitter.TimeLineCollector#run()}.
	 * @throws InterruptedException 
	 */
	@Test
	public void testRun() throws InterruptedException {
		IMonitor monitor = new IMonitor() {

			// volatile lets the collector thread see a cancel set from the test thread.
			private volatile boolean canceled = false;

			@Override
			public boolean isCanceled() {
				return canceled;
			}

			@Override
			public void setCanceled(boolean value) {
				canceled = value;
			}

			@Override
			public void setTaskName(String name) {}

			@Override
			public void subTask(String name) {}

			@Override
			public void worked(int work) {}
		};

		BlockingQueue<Twitter> queue = new LinkedBlockingQueue<Twitter>();

		TimeLineCollector collector = new TimeLineCollector(queue, monitor);

		// With 7 s between polls and a 10 s wait, the collector has finished one fetch and
		// possibly a second before cancellation.
		collector.setSleep(7 * 1000);

		Thread thread = new Thread(collector);
		thread.start();

		//20件が取れた後にキャンセル指示
		Thread.sleep(10 * 1000);
		// The collector sees this only at its next check, after its current sleep and one more
		// fetch.
		monitor.setCanceled(true);

		//キューにツイートのメッセージが入っている
		int count = 0;
		Twitter t;
		// poll returns null once the queue is empty; entries put after the drain are not counted.
		while ((t = queue.poll()) != null) {
			Assert.assertNotNull(t);
			count ++;
		}
		// 20 means only the first fetch had finished, 40 means the second had too.
		Assert.assertTrue(count == 20 || count == 40);	//最初の1回目か2回目かのみ
		// The collector ends at its next cancel check, after its current wait.
		thread.join();

	}

	/**
	 * Test method for {@link com.elletix.twitter.TimeLineCollector#writeTimeLine(java.io.PrintWriter, com.elletix.twitter.model.TwitterList)}.
	 */
	@Test
	public void testWriteTimeLine() throws Exception {
		// A null queue is fine because writeTimeLine writes only to the given writer.
		TimeLineCollector collector = new TimeLineCollector(null, Constants.OBJECT_NULL_MONITOR);
		File file = new File(Constants.PATH_PROJECT + File.separator + "delete_me.log");
		PrintWriter writer = new PrintWriter(file, Constants.CHARSET_UTF8);
		TwitterList list = new TwitterList();
		Twitter t;

		t = new Twitter();
		t.setUserName("foo");
		t.setMessage("おか～");
		t.setStatus(100);
		list.add(t);

		t = new Twitter();
		t.setUserName("foo");
		t.setMessage("おか～");
		t.setStatus(100);
		// Same status as the previous entry, so it must not be written.
		list.add(t);	//重複

		t = new Twitter();
		t.setUserName("bar");
		t.setMessage("おつ～");
		t.setStatus(101);
		list.add(t);

		collector.writeTimeLine(writer, list);
		writer.close();

		String log = CommonUtils.readFile(file.getAbsolutePath());

		// Expects two lines, for 100 and 101. split drops the trailing empty string left by the
		// last println.
		Assert.assertEquals(2, log.split("\n").length);

		// The file is removed only when the JVM exits, not immediately.
		file.deleteOnExit();

	}

}

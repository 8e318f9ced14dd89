/*
 * Checks that Monitor keeps each value passed to it and returns it through its getters, starting
 * from false, null and zero.
 */
package com.elletix.common;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tester for {@link Monitor}
 *
 */
public class MonitorTest {

	/**
	 * setUp creates a new Monitor before each test, so values set in one test never reach another.
	 */
	Monitor monitor;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
		monitor = new Monitor();
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testSetCanceled() {
		Assert.assertFalse(monitor.isCanceled());
		monitor.setCanceled(true);
		Assert.assertTrue(monitor.isCanceled());
	}

	@Test
	public void testSetTaskName() {
		Assert.assertNull(monitor.getTaskName());
		monitor.setTaskName("TASKNAME");
		Assert.assertEquals("TASKNAME", monitor.getTaskName());
	}

	@Test
	public void testSubTask() {
		Assert.assertNull(monitor.getSubTask());
		monitor.subTask("SUBTASKNAME");
		Assert.assertEquals("SUBTASKNAME", monitor.getSubTask());
	}

	@Test
	public void testWorked() {
		Assert.assertEquals(0, monitor.getWorked());
		// worked replaces the stored count instead of adding to it.
		monitor.worked(99);
		Assert.assertEquals(99, monitor.getWorked());
	}
}

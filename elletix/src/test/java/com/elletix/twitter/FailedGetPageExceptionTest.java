/*
 * Checks that a FailedGetPageException built with Type.FileNotFound reports that type and its
 * fixed message text.
 */
package com.elletix.twitter;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FailedGetPageExceptionTest {

	/**
	 * @throws java.lang.Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	/**
	 * @throws java.lang.Exception
	 */
	@Before
	public void setUp() throws Exception {
	}

	/**
	 * Test method for {@link com.elletix.twitter.FailedGetPageException#FailedGetPageException(java.lang.Throwable, com.elletix.twitter.FailedGetPageException.Type)}.
	 */
	@Test
	public void testFailedGetPageException() {
		boolean success = false;
		try {
			// The cause is arbitrary; only the type matters to the assertion.
			throw new FailedGetPageException(new NullPointerException(), FailedGetPageException.Type.FileNotFound);
		} catch (FailedGetPageException e) {
			// The success flag makes the test fail if this catch block never runs.
			Assert.assertEquals("URLが存在しないのでここで中止しました", e.getType().getMessage());
			success = true;
		}
		Assert.assertTrue(success);
	}

}

/*
 * Runs the common, twitter and tadotter test classes together as one JUnit 4 suite.
 */
package com.elletix.common;

import com.elletix.tadotter.ServiceTest;
import com.elletix.twitter.FailedGetPageExceptionTest;
import com.elletix.twitter.PageReaderTest;
import com.elletix.twitter.TimeLineCollectorTest;
import com.elletix.twitter.model.TwitterListTest;
import com.elletix.twitter.model.TwitterTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * テストスイート
 *
 */
@RunWith(Suite.class)
@SuiteClasses({
	// A test class left out of this list is not run by the suite.
	CommonUtilsTest.class,
	HistoryTest.class,
	MonitorTest.class,
	FailedGetPageExceptionTest.class,
	PageReaderTest.class,
	ServiceTest.class,
	TwitterListTest.class,
	TwitterTest.class,
	TimeLineCollectorTest.class
})
public class TestSuite {

}

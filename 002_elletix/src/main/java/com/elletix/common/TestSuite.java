/*
 * Groups the common and tadotter test classes into one JUnit 4 suite, so running this class runs
 * all six listed test classes together.
 */
package com.elletix.common;

import com.elletix.tadotter.PageReaderTest;
import com.elletix.tadotter.ServiceTest;
import com.elletix.tadotter.model.TwitterListTest;
import com.elletix.tadotter.model.TwitterTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

@RunWith(Suite.class)
@SuiteClasses({
    CommonUtilsTest.class,
    HistoryTest.class,
    PageReaderTest.class,
    ServiceTest.class,
    TwitterListTest.class,
    TwitterTest.class})
/**
 * 各クラスのテストクラスをまとめたアクセステストスイート。
 */
public class TestSuite {
}

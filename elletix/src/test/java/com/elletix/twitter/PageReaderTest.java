/*
 * Tests PageReader against live pages and saved HTML samples. The fetch tests need network access:
 * the public and a user timeline should yield 20 entries, each with a message and image URL, an
 * unknown user must raise FileNotFound, and a protected user gives an empty list flagged
 * protected. The two parse tests read sample files under Constants.PATH_PROJECT and need no
 * network.
 */
package com.elletix.twitter;

import com.elletix.common.CommonUtils;
import com.elletix.common.Constants;
import com.elletix.twitter.model.Twitter;
import com.elletix.twitter.model.TwitterList;

import java.io.StringReader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PageReaderTest {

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
	 * Public Timelineの取得と解析
	 * @throws FailedGetPageException 
	 */
	@Test
	public void testGetPublicTimeline() throws FailedGetPageException {
		TwitterList list = PageReader.getPublicTimeline();

		// The count of 20 depends on how many statuses the live page serves.
		Assert.assertEquals(list.size(), 20);
		for (Twitter t : list) {
			Assert.assertNotNull(t.getMessage());

			//画像が取れていなかったら原因を考える
			Assert.assertNotNull(t.getImageUrl());
		}
	}

	/**
	 * ユーザタイムラインのテスト
	 * @throws FailedGetPageException 
	 */
	@Test
	public void testGetUserTimeline() throws FailedGetPageException {
		final String userName = "sample_user";
		TwitterList list = PageReader.getUserTimeline(userName);

		Assert.assertEquals(20, list.size());
		for (Twitter t : list) {
			Assert.assertNotNull(t.getMessage());

			//画像が取れていなかったら原因を考える
			Assert.assertNotNull(t.getImageUrl());
		}
		Assert.assertEquals(userName, list.getUserName());
		// Only a protected-box div sets this flag, so a public user's page must leave it false.
		Assert.assertFalse(list.isProtectedUserTimeline());

	}

	/**
	 * ユーザタイムラインのテスト
	 */
	@Test
	public void testGetUserTimeline_NotFound() {
		// The name matches no account, so the fetch gets a not-found response, which getPageSource
		// maps to Type.FileNotFound.
		final String userName = "ありえないゆーざーめい";
		boolean failed = false;

		try {
			PageReader.getUserTimeline(userName);
		} catch (FailedGetPageException e) {
			Assert.assertEquals(FailedGetPageException.Type.FileNotFound, e.getType());
			failed = true;
		} catch (Throwable t) {
			// Any other exception fails the test, and the failed flag catches a call that returns
			// normally.
			Assert.fail();
		}

		Assert.assertTrue(failed);

	}

	/**
	 * ユーザタイムラインのテスト
	 * @throws FailedGetPageException 
	 */
	@Test
	public void testGetUserTimeline_Protected() throws FailedGetPageException {
		final String userName = "locked_user";	//非公開アカウント
		TwitterList list = PageReader.getUserTimeline(userName);

		// A protected page yields no entries while the user name and protected flag are still set.
		Assert.assertEquals(0, list.size());
		Assert.assertEquals(userName, list.getUserName());
		Assert.assertTrue(list.isProtectedUserTimeline());

	}

	/**
	 * parse()のテスト
	 */
	@Test
	public void testParse() throws FailedGetPageException, Exception {
		TwitterList list = null;
		StringReader reader = null;

		try {
			String source = CommonUtils.readFile(Constants.PATH_PROJECT + "/tw_public_timeline.html.sample");
			reader = new StringReader(source);
			// parse closes the reader itself; closing it again in the finally block is harmless.
			list = PageReader.parse(reader);
		} catch (FailedGetPageException e) {
			System.out.println(e.getType());
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			if (reader != null) {
				reader.close();
			}
			reader = null;
		}

		Assert.assertEquals(20, list.size());
		for (Twitter t : list) {
			Assert.assertNotNull(t.getMessage());
			// A positive status shows that each entry received an id from a date link after its
			// content.
			Assert.assertTrue(t.getStatus() > 0);
		}
	}

	/**
	 * 非公開のTimelineをパースする
	 * @throws FailedGetPageException
	 * @throws Exception
	 */
	@Test
	public void testParse_ProtectedTimeLine() throws FailedGetPageException, Exception {
		TwitterList list = null;
		StringReader reader = null;

		try {
			String source = CommonUtils.readFile(Constants.PATH_PROJECT + "/tw_protected_timeline.html.sample");
			reader = new StringReader(source);
			list = PageReader.parse(reader);
		} catch (FailedGetPageException e) {
			System.out.println(e.getType());
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			if (reader != null) {
				reader.close();
			}
			reader = null;
		}

		Assert.assertEquals(0, list.size());
		Assert.assertTrue(list.isProtectedUserTimeline());
		// getImageUrl is non-null only if the sample has a profile image before its protected-box
		// div; otherwise getPath throws NullPointerException.
		Assert.assertNotNull(list.getImageUrl().getPath());
	}

	/**
	 * getPageSource()のテスト
	 */
	@Test
	public void testGetPageSource() throws Exception {
		String source = PageReader.getPageSource(PageReader.URL_TW_PUBLIC_TIMELINE);
		// getPageSource returns a StringBuilder's text and never null, so this passes whenever the
		// fetch throws nothing.
		Assert.assertNotNull(source);
	}

}

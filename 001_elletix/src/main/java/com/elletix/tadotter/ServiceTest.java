/*
 * JUnit 4 tests that drive the Service obtained from Service.getInstance through tracking and root
 * lookup, then check the size of the collected TwitterList. Each test sets the Japanese-only mode
 * before calling Service, and setUp empties the list first. The tests then compare the collected
 * count against fixed expectations or against getMaxSize.
 */
package com.elletix.tadotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elletix.tadotter.model.Twitter;
import com.elletix.tadotter.model.TwitterList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * テストクラス
 */
public class ServiceTest {
	Service service;
	
	
	@BeforeClass public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
		service = Service.getInstance();
		// Emptying the list first makes the size assertions count only what the current test
		// collected.
		service.getTwitterList().clear();
	}

	@After public void tearDown() throws Exception {
		service = null;
	}

	
	/**
	 * trackFromRootのテストケース（日本語のみ）
	 */
	@Test 
	public void testTrackFromRoot() throws InterruptedException {
		service.setJPNOnly(true);
		service.trackFromRoot();
		assertTrue(service.getTwitterList().size() >= 0);
		// The collected list must not exceed the limit reported by getMaxSize.
		assertTrue(service.getTwitterList().size() <= service.getMaxSize());
	}

	/**
	 * 非公開のユーザーのテストケース
	 */
	@Test 
	public void testTrack_Protected() throws InterruptedException {
		service.setJPNOnly(true);
		service.track("sample_protected_user");
		TwitterList list = service.getTwitterList();
		// A protected user is expected to leave exactly one entry in the list.
		assertEquals(1, list.size());
	}

	/**
	 * 誰にもリプライしてないユーザーのテストケース
	 */
	@Test 
	public void testTrack_NoReply() throws InterruptedException {
		service.setJPNOnly(true);
		service.track("sample_quiet_user");
		TwitterList list = service.getTwitterList();
		// A user who replies to nobody is expected to leave exactly one entry.
		assertEquals(1, list.size());
	}

	/**
	 * trackのテストケース
	 */
	@Test 
	public void testTrack() throws InterruptedException {
		service.setJPNOnly(true);
		service.track("sample_chatty_user");
		TwitterList list = service.getTwitterList();
		assertTrue(list.size() > 0);
		assertTrue(list.size() <= service.getMaxSize());
	}
	
	/**
	 * getRootのテストケース
	 */
	@Test
	public void testGetRoot() throws InterruptedException {
		// getRoot is checked in both modes, and each must return an entry with a user name.
		service.setJPNOnly(false);
		Twitter t = service.getRoot();
		assertNotNull(t);
		assertNotNull("root名がnullです", t.getUserName());

		service.setJPNOnly(true);
		t = service.getRoot();
		assertNotNull(t);
		assertNotNull("root名がnullです", t.getUserName());
	}

}

package com.elletix.tadotter;

import com.elletix.twitter.FailedGetPageException;
import com.elletix.twitter.PageReader;
import com.elletix.twitter.model.Twitter;
import com.elletix.twitter.model.TwitterList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Tester for {@link Service}
 *
 */
@SuppressWarnings("boxing")
// The singleton's history is shared by all tests, and testGetHistory expects the first of its
// lists to have no earlier entry; JUnit 4.11 and later run methods in hash order, so the order is
// fixed by name, which runs testGetHistory before the other trackFromRoot call.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServiceTest {

	Service service;
	

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
		// The singleton is shared, so settings such as maxSize stay in effect for later tests.
		service = Service.getInstance();
		service.getTwitterList().clear();
	}

	@After
	public void tearDown() throws Exception {
		service = null;
	}

	@Test
	public void testGetHistory() throws InterruptedException, FailedGetPageException {
		service.setJPNOnly(false);
		// With maxSize 1 each trackFromRoot call stays short; each call adds one history entry, so
		// three calls give three entries in order.
		service.setMaxSize(1);

		service.trackFromRoot();
		TwitterList one = service.getTwitterList();
		service.trackFromRoot();
		TwitterList two = service.getTwitterList();
		service.trackFromRoot();
		TwitterList three = service.getTwitterList();

		// HasPrev()
		Assert.assertTrue(service.getHistory().hasPrev(three));
		Assert.assertFalse(service.getHistory().hasPrev(one));

		// HasNext()
		Assert.assertTrue(service.getHistory().hasNext(one));
		Assert.assertFalse(service.getHistory().hasNext(three));

		// prev
		TwitterList tmp = service.getHistory().prev(two);
		// Equality compares the list objects saved in history, since each call makes a new list.
		Assert.assertEquals(one, tmp);

		tmp = service.getHistory().prev(three);
		Assert.assertEquals(two, tmp);

		// next
		Assert.assertEquals(two, service.getHistory().next(one));
		Assert.assertEquals(three, service.getHistory().next(two));
	}

	@Test
	public void testTrackFromRoot() throws InterruptedException, FailedGetPageException{
		service.setJPNOnly(true);
		service.trackFromRoot();
		// sizeOfRealTweet is checked against maxSize because notice entries can make the full list
		// larger.
		Assert.assertTrue(service.getTwitterList().size() >= 0);
		Assert.assertTrue(service.getTwitterList().sizeOfRealTweet() <= service.getMaxSize());
	}

	@Test
	public void testTrackFromRoot_EarlyEndAtLimit() throws InterruptedException, FailedGetPageException {
		service.setJPNOnly(true);
		service.setMaxSize(100);
		// Japanese roots are taken in public timeline order, so the one after getRoot's is the
		// next root.
		Twitter root = service.getRoot();
		TwitterList timeline = PageReader.getPublicTimeline();
		TwitterList passed = new TwitterList();
		for (Twitter t : timeline) {
			passed.add(t);
			if (t.getUserName().equals(root.getUserName()))
				break;
		}
		String next = timeline.getEntry(true, passed).getUserName();
		// Below 100 the chain ends early, on a protected or quiet user's notice.
		service.track(next);
		int length = service.getTwitterList().size();

		// With the limit at that length the chain ends early on its last entry, not on size, so
		// no notice of the limit follows.
		service.setMaxSize(length);
		service.trackFromRoot();
		Assert.assertEquals(next, service.getTwitterList().get(0).getUserName());
		Assert.assertEquals(length, service.getTwitterList().size());
	}

	@Test
	public void testTrack_Protected() throws InterruptedException, FailedGetPageException {
		service.setJPNOnly(true);
		// These user names need live accounts with the matching state; the result also assumes the
		// list was cleared in setUp.
		service.track("sample_locked");
		TwitterList list = service.getTwitterList();
		Assert.assertEquals(1, list.size());
	}

	@Test
	public void testTrack_NoReply() throws InterruptedException, FailedGetPageException {
		service.setJPNOnly(true);
		service.track("sample_quiet");
		TwitterList list = service.getTwitterList();
		Assert.assertEquals(1, list.size());
	}

	@Test
	public void testTrack() throws InterruptedException, FailedGetPageException {
		service.setJPNOnly(true);
		service.track("sample_replier");
		TwitterList list = service.getTwitterList();
		Assert.assertTrue(list.size() > 0);
		Assert.assertTrue(list.size() <= service.getMaxSize());
	}

	@Test
	public void testGetRoot() throws InterruptedException, FailedGetPageException{
		service.setJPNOnly(false);

		// return not null and get two diffrent roots.
		Twitter t = service.getRoot();
		Assert.assertNotNull(t);
		String name = t.getUserName();
		Assert.assertNotNull("root名がnullです", t.getUserName());
		System.out.println(t.getUserName()+","+t.getMessage());

		t = service.getRoot();
		// Two roots in a row must have different user names because earlier roots are excluded.
		Assert.assertFalse(name.equals(t.getUserName()));
		System.out.println(t.getUserName()+","+t.getMessage());

		// isJPNOnly is true.
		service.setJPNOnly(true);
		t = service.getRoot();
		Assert.assertNotNull(t);
		Assert.assertNotNull("root名がnullです", t.getUserName());
		System.out.println(t.getUserName()+","+t.getMessage());
	}

}

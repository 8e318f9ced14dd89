/*
 * Tests History as an ordered list whose neighbours are looked up by element value: each test adds
 * four strings in order and checks what lies before or after a given one, with false or null at
 * the ends and for values never added.
 */
package com.elletix.common;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class HistoryTest {

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testSize(){
		History<String> his = new History<String>();
		Assert.assertEquals(0, his.size());
		// An empty string still counts as one element.
		his.add("");
		Assert.assertEquals(1, his.size());
	}

	@Test
	public void testHasNext() {	
		History<String> his = new History<String>();
		his.add("Zero");
		his.add("One");
		his.add("Two");
		his.add("Three");

		Assert.assertTrue(his.hasNext("Zero"));
		Assert.assertTrue(his.hasNext("Two"));
		// The last element has no successor, and a value never added gives false rather than an
		// exception.
		Assert.assertFalse(his.hasNext("Three"));
		Assert.assertFalse(his.hasNext("Seven"));
	}

	@Test
	public void testHasPrev() {	
		History<String> his = new History<String>();
		his.add("Zero");
		his.add("One");
		his.add("Two");
		his.add("Three");

		Assert.assertFalse(his.hasPrev("Zero"));
		Assert.assertTrue(his.hasPrev("One"));
		Assert.assertTrue(his.hasPrev("Three"));
		Assert.assertFalse(his.hasPrev("Seven"));
	}

	@Test
	public void testPrev(){
		History<String> his = new History<String>();
		his.add("Zero");
		his.add("One");
		his.add("Two");
		his.add("Three");

		// The first element and an absent value both give null, so null alone does not tell these
		// cases apart.
		Assert.assertNull(his.prev("Zero"));
		Assert.assertEquals("Zero", his.prev("One"));
		Assert.assertEquals("One", his.prev("Two"));
		Assert.assertNull(his.prev("Seven"));
	}

	@Test
	public void testNext(){
		History<String> his = new History<String>();
		his.add("Zero");
		his.add("One");
		his.add("Two");
		his.add("Three");

		Assert.assertEquals("One", his.next("Zero"));
		Assert.assertEquals("Two", his.next("One"));
		Assert.assertEquals("Three", his.next("Two"));
		// After the last element next returns null.
		Assert.assertNull(his.next("Three"));
		Assert.assertNull(his.next("Seven"));
	}
}

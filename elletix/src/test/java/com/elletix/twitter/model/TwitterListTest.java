/*
 * JUnit 4 tests for TwitterList that each build a fresh list in setUp and fill it with bare
 * Twitter entries that carry only the fields under test. They check case-insensitive user lookup,
 * ascending status sort, the timestamp refresh on add, counting of real tweets, zero-based
 * renumbering, and first-match selection by getEntry and getReplyTo under the kana filter and
 * exclusion lists.
 */
package com.elletix.twitter.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TwitterListTest {

	private TwitterList list;
	/**
	 * An empty exclusion list, so getReplyTo excludes no reply target in these tests.
	 */
	private List<String> EMPTY_LIST = new ArrayList<String>();
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
		// A new list for every test keeps entries from one test out of the next.
		list = new TwitterList();
	}

	@After
	public void tearDown() throws Exception {
		list = null;
	}

	@Test
	public void testContainsUser(){
		for(String name:new String[]{"One","Two","Three"}){
			Twitter t = new Twitter();
			t.setUserName(name);
			list.add(t);
		}
		
		Twitter t= new Twitter();
		t.setUserName("One");
		Assert.assertTrue(list.containsUser(t));
		t.setUserName("one");
		// The lowercase name still matches "One" because containsUser compares with
		// equalsIgnoreCase.
		Assert.assertTrue(list.containsUser(t));
		t.setUserName("Zero");
		Assert.assertFalse(list.containsUser(t));
	}

	@Test
	public void testSortByStatus(){
		// 順序不同で登録
		Twitter t = new Twitter();
		// Statuses go in descending order, so the sort has to reverse all three entries.
		t.setStatus(103l);
		list.add(t);
		t = new Twitter();
		t.setStatus(102l);
		list.add(t);
		t = new Twitter();
		t.setStatus(101l);
		list.add(t);
		
		list.sortByStatus();
		
		// 昇順になったかを確認
		Assert.assertEquals(101, list.get(0).getStatus());
		Assert.assertEquals(102, list.get(1).getStatus());
		Assert.assertEquals(103, list.get(2).getStatus());
	}
	
	@Test
	public void testAdd_Timestamp() throws InterruptedException{
		Date timestamp = list.getTimestamp();
		Assert.assertNotNull(timestamp);
		// The pause makes the Date created inside add fall in a later millisecond than the
		// construction timestamp; without it both could be equal and the inequality check would
		// fail.
		Thread.sleep(100l);
		
		// リストに何か突っ込む
		Twitter t = new Twitter();
		list.add(t);

		// タイムスタンプが更新されたことを確認
		Assert.assertTrue(timestamp.getTime() != list.getTimestamp().getTime());
	}
	
	@Test
	public void testSizeOfRealTweet(){
		Twitter t = new Twitter();
		t.setType(Twitter.Type.REAL_TWEET);
		list.add(t);
		t = new Twitter();
		t.setType(Twitter.Type.REAL_TWEET);
		list.add(t);
		t = new Twitter();
		t.setType(Twitter.Type.SYSTEM_STATUS);
		list.add(t);
		
		// The SYSTEM_STATUS entry is left out, giving 2 out of 3 entries.
		Assert.assertEquals(2, list.sizeOfRealTweet());
	}
	
	@Test 
	public void testResetSeq(){
		list.add(new Twitter());
		list.add(new Twitter());
		
		list.resetSeq();
		// Numbering starts at zero and follows insertion order.
		Assert.assertEquals(0, list.get(0).getSeq());
		Assert.assertEquals(1, list.get(1).getSeq());
	}

	@Test
	public void testGetEntry(){
		// 英語メッセージを入れた場合
		Twitter us = new Twitter();
		us.setMessage("good job");
		list.add(us);
		// リプライ対象は無し
		Assert.assertNull(list.getReplyTo(true,EMPTY_LIST));

		// 日本語メッセージを入れた場合
		Twitter jp = new Twitter();
		jp.setMessage("ぐっじょ");
		list.add(jp);

		// 0番目が取得される
		Assert.assertEquals(us, list.getEntry(false,null));
		// 1番目が取られる
		Assert.assertEquals(jp, list.getEntry(true,null));
		
	}

	@Test
	public void testGetEntry_Exclusion(){
		for(String name:new String[]{"One","Two","Three"}){
			Twitter t = new Twitter();
			t.setUserName(name);
			list.add(t);
		}
		
		TwitterList exclusion = new TwitterList();
		// 除外なしの1つ目のものが取られる
		Assert.assertEquals("One",list.getEntry(false,exclusion).getUserName());

		// 除外を1つ追加する、One が除外される (小文字でもOK)
		Twitter t = new Twitter();
		t.setUserName("one");
		exclusion.add(t);
		// A lowercase exclusion name removes "One", because the match ignores case.
		Assert.assertEquals("Two",list.getEntry(false,exclusion).getUserName());
		
		// 除外を追加する、Two が除外される(小文字でもOK)
		t = new Twitter();
		t.setUserName("two");
		exclusion.add(t);
		// Exclusions build up: with both "one" and "two" excluded, the third entry is the first
		// one left.
		Assert.assertEquals("Three",list.getEntry(false,exclusion).getUserName());
	}

	@Test
	public void testGetEntry_Exclusion_JPN(){
		for(String name:new String[]{"One","Two","Three"}){
			Twitter t = new Twitter();
			t.setUserName(name);
			list.add(t);
		}
		list.get(0).setMessage("おはよう");
		list.get(1).setMessage("hoge");
		list.get(2).setMessage("おやすみ");

		TwitterList exclusion = new TwitterList();
		// 除外なしの1つ目のものが取られる
		Assert.assertEquals("One",list.getEntry(false,exclusion).getUserName());
		// The first message contains kana, so "One" wins whether or not the filter is on.
		Assert.assertEquals("One",list.getEntry(true,exclusion).getUserName());

		// 除外を1つ追加する、日本語フィルタをONで
		Twitter ex = new Twitter();
		ex.setUserName("one");
		exclusion.add(ex);
		Assert.assertEquals("Two",list.getEntry(false,exclusion).getUserName()); // 英語
		// With "One" excluded, the filter decides the result: off returns "Two", while on skips
		// its kana-free "hoge" and returns "Three".
		Assert.assertEquals("Three",list.getEntry(true,exclusion).getUserName()); // 日本語
		
	}

	@Test
	public void testGetReplyTo(){
		// @で始まらないものは返さないはず。
		Twitter t = new Twitter();
		t.setMessage("good job");
		list.add(t);
		Assert.assertNull(list.getReplyTo(true,EMPTY_LIST));
		
		// @から始まる英語のTwitterを追加しても同じはず
		t = new Twitter();
		t.setMessage("@usa hello");
		list.add(t);
		// "@usa hello" is a reply to another user, but it has no kana, so the Japanese filter
		// still yields null.
		Assert.assertNull(list.getReplyTo(true,EMPTY_LIST));

		// 日本語限定がfalseなら取れる
		Assert.assertNotNull(list.getReplyTo(false,EMPTY_LIST));
		
		// JPNのリプライが間にあってもOK
		t = new Twitter();
		t.setMessage("@japan こんにちは");
		list.add(t);
		// The kana reply added later is found under the filter, passing over the earlier English
		// reply.
		Assert.assertTrue (list.getReplyTo(true,EMPTY_LIST).getMessage().startsWith("@japan"));
		
		// 日本語限定がOFFの時はUSAのが返される
		Assert.assertTrue (list.getReplyTo(false,EMPTY_LIST).getMessage().startsWith("@usa"));
	}

}

/*
 * JUnit 4 tests for the Twitter model, each working on a new instance, with setup and teardown
 * hooks left empty. They cover encoding of the profile image URL, the status default and its range
 * up to Long.MAX_VALUE, kana detection, the copy made of the published date, the default entry
 * type, and extraction of the reply target from message text in ASCII and full-width forms.
 */
package com.elletix.twitter.model;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TwitterTest {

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

	/**
	 * 日本語を含むURLはエンコードされ、それ以外はそのまま返ることを確認
	 * @throws MalformedURLException 
	 */
	@Test
	public void testGetEncodedImageUrl() throws MalformedURLException {
		String[] targets = {
				// 日本語ファイル名のプロファイル画像URL
				"http://s3.amazonaws.com/twitter_production/profile_images/82195657/般若_bigger.png" ,
				// 数字のファイル名のプロファイル画像URL
				"http://s3.amazonaws.com/twitter_production/profile_images/204522617/10091766746_bigger.jpg" ,				
		};
		String[] expecteds = {
				"http://s3.amazonaws.com/twitter_production/profile_images/82195657/%e8%88%ac%e8%8b%a5_bigger.png" ,
				"http://s3.amazonaws.com/twitter_production/profile_images/204522617/10091766746_bigger.jpg" ,				
		};
		
		for (int i = 0; i < targets.length; i++) {
			Twitter t = new Twitter();
			t.setImageUrl(new URL(targets[i]));
			// The comparison ignores case, so the test passes whichever case the encoder uses for
			// escape hex digits.
			Assert.assertTrue(expecteds[i].equalsIgnoreCase(t.getEncodedImageUrl()));
		}
		
	}

	@Test
	public void testSetStatus(){
		Twitter t = new Twitter();
		// A new entry starts with status 0, and Long.MAX_VALUE is stored without truncation.
		Assert.assertEquals(0, t.getStatus());
		t.setStatus(Long.MAX_VALUE);
		Assert.assertEquals(Long.MAX_VALUE, t.getStatus());
	}

	@Test
	public void testContainsKanaMessage(){
		Twitter t = new Twitter();
		// An entry with no message set reports no kana.
		Assert.assertFalse(t.containsKanaMessage());
		
		t.setMessage("abc");
		Assert.assertFalse(t.containsKanaMessage());
		
		// ひらがなを含むメッセージ
		t.setMessage("ab"+ (char)(12354) + (char)(12356) + (char)(12358) + "c");
		// Kana anywhere in the text counts, not just at its start.
		Assert.assertTrue(t.containsKanaMessage());
	}
	
	@Test
	public void testSetPublishedDate() {
		Date date = new Date();
		Twitter t = new Twitter();
		t.setPublishedDate(date);
		Assert.assertEquals(date.getTime(), t.getPublishedDate().getTime());
		// Distinct references with equal times show the date passes through a copy rather than
		// being shared.
		Assert.assertTrue(date != t.getPublishedDate());
	}
	
	@Test
	public void testSetType(){
		Twitter t = new Twitter();
		// Entries are REAL_TWEET until their type is changed.
		Assert.assertEquals(Twitter.Type.REAL_TWEET, t.getType());
		t.setType(Twitter.Type.SYSTEM_STATUS);
		Assert.assertEquals(Twitter.Type.SYSTEM_STATUS, t.getType());
	}

	/**
	 * Replyのユーザ部分を抜き出すテスト
	 */
	@Test
	public void testGetUserNameToReply(){
		Twitter t = new Twitter();
		// With no message set, and with text that has no "@", the result is null.
		Assert.assertNull(t.getUserNameToReply());
		
		t.setMessage("hello");
		Assert.assertNull(t.getUserNameToReply());

		// mentionでないといけない
		t.setMessage("@brad hello");
		Assert.assertEquals(t.getUserNameToReply(),"brad");
		
		// 先頭に記号がある場合を想定
		t.setMessage(".@brad hello");
		// Leading punctuation before the "@" is allowed.
		Assert.assertEquals(t.getUserNameToReply(),"brad");
		
		// 全角空白で区切られている場合を想定
		t.setMessage("@brad　hello");
		Assert.assertEquals(t.getUserNameToReply(),"brad");
		
		// ユーザ名の直後に日本語が続く場合を想定
		t.setMessage("@bradおつかれ");
		// Japanese text right after the name ends it, in the same way a full-width space does.
		Assert.assertEquals(t.getUserNameToReply(),"brad");
		
		// 全角空白と全角＠で始まり、日本語が続く場合を想定
		t.setMessage("　＠bradおつかれ");
		// A full-width "＠" after a leading full-width space is accepted as the mention marker.
		Assert.assertEquals(t.getUserNameToReply(),"brad");
		
		// 最初のユーザのみを取得する
		t.setMessage("@brad @Sam @Bob hello");
		// Only the first of several mentions is taken.
		Assert.assertEquals(t.getUserNameToReply(),"brad");
		
		// 一応マッチしないケースも確認しておく
		t.setMessage("@おつかれ");
		// A mention made only of Japanese characters gives null, matching how Japanese ends a name
		// in the "@bradおつかれ" case.
		Assert.assertNull(t.getUserNameToReply());
	}

}

/*
 * Each test calls one static CommonUtils helper with fixed inputs and asserts the result; the
 * tests share no state, so the empty lifecycle hooks do nothing and the order of tests does not
 * matter.
 */
package com.elletix.common;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CommonUtilsTest {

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
	public void testContainsIgnoreCase() {
		List<String> list = new ArrayList<String>();
		// An empty list gives false before any element exists.
		Assert.assertFalse(CommonUtils.containsIgnoreCase(list, "One"));

		list.add("one");
		list.add("two");
		// The stored "one" matches "One", so the lookup ignores case.
		Assert.assertTrue(CommonUtils.containsIgnoreCase(list, "One"));
		Assert.assertTrue(CommonUtils.containsIgnoreCase(list, "two"));
		Assert.assertFalse(CommonUtils.containsIgnoreCase(list, "three"));
	}

	@Test
	public void testEncodeUrl() {
		// The first path has a non-ASCII segment that is expected in escaped form, while the
		// second is plain ASCII and is expected unchanged.
		String[] targets = new String[]{
			"http://s3.amazonaws.com/twitter_production/profile_images/82195657/般若_bigger.png",
			"http://s3.amazonaws.com/twitter_production/profile_images/204522617/10091766746_bigger.jpg",
		};

		String[] expecteds = new String[]{
			"http://s3.amazonaws.com/twitter_production/profile_images/82195657/%e8%88%ac%e8%8b%a5_bigger.png",
			"http://s3.amazonaws.com/twitter_production/profile_images/204522617/10091766746_bigger.jpg",
		};

		// The bound 2 must match the length of both arrays, so adding a case means changing it.
		for (int i = 0; i < 2; i++) {
			String result = CommonUtils.encodeUrl(targets[i]);

			// Compared ignoring case, so either hex letter case from encodeUrl passes.
			Assert.assertTrue(expecteds[i].equalsIgnoreCase(result));
		}
	}

	@Test
	public void testNullEquals() {
		// Two nulls count as equal, and a null against a string is unequal from either side.
		Assert.assertTrue(CommonUtils.nullEquals(null, null));
		Assert.assertFalse(CommonUtils.nullEquals("a", null));
		Assert.assertFalse(CommonUtils.nullEquals(null, "a"));
		Assert.assertTrue(CommonUtils.nullEquals("a", "a"));
		Assert.assertFalse(CommonUtils.nullEquals("a", "b"));
	}

	@Test
	public void testGetTrailingNumber() {
		String target = "http://twitter.com/hoge/status/1680878086";
		Assert.assertEquals("1680878086", CommonUtils.getTrailingNumber(target));
		// Input with no trailing digits gives null rather than an empty string.
		Assert.assertNull(CommonUtils.getTrailingNumber("abc"));
	}

	@Test
	public void testSepWord() {
		String target = "分割対象となるターゲット文字列です。";
		// The expected pieces break wherever the script changes between kanji, hiragana, katakana
		// and punctuation.
		List<String> results = CommonUtils.sepWord(target);
		Assert.assertEquals("分割対象", results.get(0));
		Assert.assertEquals("となる", results.get(1));
		Assert.assertEquals("ターゲット", results.get(2));
		Assert.assertEquals("文字列", results.get(3));
		Assert.assertEquals("です", results.get(4));
		Assert.assertEquals("。", results.get(5));
	}

	@Test
	public void testContainsKana() {
		// Null gives false instead of throwing, digits alone give false, and one kana character
		// anywhere gives true.
		Assert.assertFalse(CommonUtils.containsKana(null));
		Assert.assertFalse(CommonUtils.containsKana("0123"));
		Assert.assertTrue(CommonUtils.containsKana("012あ3"));
		Assert.assertTrue(CommonUtils.containsKana("012ア3"));
	}
}

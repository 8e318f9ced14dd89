/*
 * Unit tests for CommonUtils: one checks that sepWord splits a Japanese sentence into six tokens
 * in a fixed order, the other checks containsKana on null, on digits only, and on digits mixed
 * with one hiragana or one katakana character.
 */
package com.elletix.common;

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
	public void testSepWord() {
		// Tokens are checked by index, so a token that lands in another position fails the test.
		String target = "分割対象となるターゲット文字列です。";
		List<String> results = CommonUtils.sepWord(target);

		Assert.assertEquals("分割対象", results.get(0));
		Assert.assertEquals("となる", results.get(1));
		Assert.assertEquals("ターゲット", results.get(2));
		Assert.assertEquals("文字列", results.get(3));
		Assert.assertEquals("です", results.get(4));
		Assert.assertEquals("。", results.get(5));
		
		
	}
	
	@Test
	public void testContainsKana(){
		Assert.assertFalse(CommonUtils.containsKana(null));
		Assert.assertFalse(CommonUtils.containsKana("0123"));
		Assert.assertTrue(CommonUtils.containsKana("012あ3"));
		Assert.assertTrue(CommonUtils.containsKana("012ア3"));
	}

}

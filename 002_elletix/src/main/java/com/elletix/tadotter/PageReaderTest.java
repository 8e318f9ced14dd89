/*
 * Tests PageReader against live Twitter pages and a saved copy of the public timeline. The live
 * tests need network access and depend on what the site serves: twenty entries per timeline, an
 * existing named user, a missing one, and a protected one. testParse reads tw_public_timeline.html
 * from the My Documents folder under the user's home, so that file must exist.
 */
package com.elletix.tadotter;

import com.elletix.common.CommonUtils;
import com.elletix.common.Constants;
import com.elletix.tadotter.model.Twitter;
import com.elletix.tadotter.model.TwitterList;

import java.io.StringReader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PageReaderTest {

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
     * Test method for {@link PageReader#getPublicTimeline()}.
     */
    @Test
    public void testGetPublicTimeline() throws FailedGetPageException {
        TwitterList list = PageReader.getPublicTimeline();
        Assert.assertEquals(list.size(), 20);
        
        for (Twitter t : list) {
            Assert.assertNotNull(t.getMessage());
            //プロフィールイメージはOK。
            Assert.assertNull(t.getImageUrl());
        }
    }

    /**
     * Test method for {@link PageReader#getUserTimeline(java.lang.String)}.
     */
    @Test
    public void testGetUserTimeline() throws FailedGetPageException {
        //きっと存在する
        String userName = "sample_user";
        // getUserTimeline fills in this name on every entry and on the list, and the final
        // assertions rely on that.
        TwitterList list = PageReader.getUserTimeline(userName);
        Assert.assertEquals(20, list.size());
        for (Twitter t : list) {
            Assert.assertNotNull(t.getMessage());
            //プロフィールイメージ
            Assert.assertNotNull(t.getImageUrl());
        }
        
        Assert.assertEquals(userName, list.getUserName());
        Assert.assertFalse(list.isProtectedUserTimeline());
    }

    @Test
    public void testGetUserTimeline_NotFound() {
        //きっと存在しない
        String userName = "ありえないゆーざーめい";
        // failed records that the expected exception arrived. If getUserTimeline returns normally,
        // the last assertion fails, and any other throwable fails the test in the second catch.
        boolean failed = false;
        try {
            PageReader.getUserTimeline(userName);
        } catch (FailedGetPageException e) {
            Assert.assertEquals(FailedGetPageException.Type.FileNotFound, e.getType());
            failed = true;
        } catch (Throwable t) {
            Assert.fail();
        }
        //未到達ＯＫ。
        Assert.assertTrue(failed);
    }

    /**
     * Test method for {@link PageReader#getUserTimeline(java.lang.String)}.
     * ユーザがつぶやきを非公開にしている場合<br>
     */
    @Test
    public void testGetUserTimeline_Protected() throws FailedGetPageException {
        String userName = "protected_user";
        TwitterList list = PageReader.getUserTimeline(userName);
        // A protected timeline is expected to contain no message spans, so the list is empty but
        // still carries the name and the protected flag.
        Assert.assertEquals(0, list.size());
        //あとは設定値の正しさチェック
        Assert.assertEquals(userName, list.getUserName());
        Assert.assertTrue(list.isProtectedUserTimeline());
    }    
    
    @Test
    public void testParse() throws FailedGetPageException, Exception {
        
        TwitterList list = null;
        StringReader reader = null;
        try {
            String source = CommonUtils.readFile(Constants.PATH_MY_DOCUMENTS + "/tw_public_timeline.html");
            
            reader = new StringReader(source);
            list = PageReader.parse(reader);
        } catch (FailedGetPageException e) {
            // Printing the Type shows which stage failed before the exception is rethrown to fail
            // the test.
            System.out.println(e.getType());
            throw e;
        } catch (Exception e) {
            throw e;
        } finally {
            if (reader != null) {
                // parse already closes the reader; closing a StringReader again has no effect.
                reader.close();
            }
            reader = null;
        }
        
        Assert.assertEquals(20, list.size());
        for (Twitter t: list) {
            Assert.assertNotNull(t.getMessage());
        }
    }

    /**
     * Test method for {@link PageReader#getPageSource(java.lang.String)}.
     */
    @Test
    public void testGetPageSource() throws Exception {
        String source = PageReader.getPageSource(PageReader.URL_TW_PUBLIC_TIMELINE);
        // Only checks that some text came back; any fetch failure is thrown as
        // FailedGetPageException and fails the test.
        Assert.assertNotNull(source);
    }
}

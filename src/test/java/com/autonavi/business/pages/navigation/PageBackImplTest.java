/*
 * Checks PageBackImpl against a real page stack. Each test empties the shared static stack,
 * registers the scan page for its native scheme and pushes pages through Page.startPage. It then
 * calls one back method on the top page and asserts the stack by url or class name. Results are
 * checked through the fields that Ajx3Page and ScanPage keep from onResult, and schemes handed to
 * Android through Robolectric's record of started activities.
 */
package com.autonavi.business.pages.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.bundle.PageManifest;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageBackImplTest {

    /**
     * Keeps the bundle of the last result it receives, so tests can see results reaching a native
     * page.
     */
    public static class ScanPage extends Page {
        PageBundle result;

        @Override
        public void onResult(int resultCode, ResultType resultType, PageBundle pageBundle) {
            result = pageBundle;
        }
    }

    private static final String CAR_SELECT_PATH = "path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js";

    private final PageBackImpl pageBack = new PageBackImpl();

    /**
     * assertSame on this bundle proves that the very object, not a copy, reached the page.
     */
    private final PageBundle data = new PageBundle();

    @Before
    public void setUp() {
        // The stack is static and outlives each test, so each test starts it empty.
        AMapPageUtil.getPagesStacks().clear();
        ((PageManifest) AMapServiceManager.getService(IPageManifest.class)).addPage(PageBackScheme.QR_SCAN, ScanPage.class);
    }

    /**
     * Pushes a script page through a throwaway Page and returns the new top; a null pageId is
     * stored as null.
     */
    private static Page ajx(String url, String pageId) {
        PageBundle bundle = new PageBundle();
        bundle.putString("url", url);
        bundle.putString("pageId", pageId);
        new Page().startPage(Ajx3Page.class, bundle);
        return top();
    }

    private static Page top() {
        ArrayList<IPageController> stack = AMapPageUtil.getPagesStacks();
        return ((MvpHost) stack.get(stack.size() - 1)).getPageContext();
    }

    /**
     * Lists the stack bottom first, by url for script pages and by simple class name otherwise,
     * e.g. ["a", "ScanPage"].
     */
    private static List<String> stack() {
        List<String> names = new ArrayList<>();
        for (IPageController controller : AMapPageUtil.getPagesStacks()) {
            Page page = ((MvpHost) controller).getPageContext();
            names.add(page instanceof Ajx3Page ? ((Ajx3Page) page).getAjx3Url() : page.getClass().getSimpleName());
        }
        return names;
    }

    private static List<String> schemes(String... schemes) {
        return Arrays.asList(schemes);
    }

    @Test
    public void backReturnsToTheTopmostMatchSkippingEmptyAndUnmatchedSchemes() {
        ajx("a", null);
        ajx("b", "1");
        ajx("a", "2");
        ajx("c", null);

        // Stack a, b(1), a(2), c: the empty scheme is skipped and x matches nothing, so the
        // topmost a (pageId 2) matches and only c is popped.
        assertTrue(pageBack.back(schemes("", PageBackScheme.AJX_SCHEME + "x", PageBackScheme.AJX_SCHEME + "a"), top()));
        assertEquals(Arrays.asList("a", "b", "a"), stack());
    }

    @Test
    public void backWithResultReachesThePageReturnedTo() {
        Ajx3Page a = (Ajx3Page) ajx("a", null);
        ajx("b", null);
        ajx("c", null);

        // Pops b and c, and a receives the OK type and this exact bundle.
        assertTrue(pageBack.back(schemes(PageBackScheme.AJX_SCHEME + "a"), top(), Page.ResultType.OK, data));
        assertEquals(Arrays.asList("a"), stack());
        assertEquals(Page.ResultType.OK, a.getResultType());
        assertSame(data, a.getResultData());
    }

    @Test
    public void backWithResultReachesAnAjxPageAlreadyOnTop() {
        ajx("a", null);
        Ajx3Page b = (Ajx3Page) ajx("b", null);

        // b is already on top, so nothing is popped, yet the CANCEL result still reaches b itself.
        assertTrue(pageBack.back(schemes(PageBackScheme.AJX_SCHEME + "b"), b, Page.ResultType.CANCEL, data));
        assertEquals(Arrays.asList("a", "b"), stack());
        assertEquals(Page.ResultType.CANCEL, b.getResultType());
        assertSame(data, b.getResultData());

        // A back with no result leaves b's earlier result as it was.
        assertTrue(pageBack.back(schemes(PageBackScheme.AJX_SCHEME + "b"), b));
        assertEquals(Page.ResultType.CANCEL, b.getResultType());
        assertSame(data, b.getResultData());
    }

    @Test
    public void backBeforeLandsBelowTheMatchWhichHandsItsResultDown() {
        Ajx3Page a = (Ajx3Page) ajx("a", null);
        ajx("b", null);
        ajx("c", null);

        // The match is b, so the stack lands on a below it, with b and c gone and the result given
        // to a.
        assertTrue(pageBack.backBefore(schemes(PageBackScheme.AJX_SCHEME + "b"), top(), Page.ResultType.OK, data));
        assertEquals(Arrays.asList("a"), stack());
        assertSame(data, a.getResultData());

        ajx("b", null);
        assertTrue(pageBack.backBefore(schemes(PageBackScheme.AJX_SCHEME + "b"), top()));
        assertEquals(Arrays.asList("a"), stack());
    }

    @Test
    public void backBeforeTriesTheNextSchemeWhenTheMatchIsAtTheBottom() {
        ajx("a", null);
        ajx("b", null);
        ajx("c", null);

        // a is the bottom page and has nothing below it, so the call gives false and leaves the
        // stack unchanged.
        assertFalse(pageBack.backBefore(schemes(PageBackScheme.AJX_SCHEME + "a"), top()));
        assertEquals(Arrays.asList("a", "b", "c"), stack());
        // The first scheme fails the same way, so c is tried next and only c is popped.
        assertTrue(pageBack.backBefore(schemes(PageBackScheme.AJX_SCHEME + "a", PageBackScheme.AJX_SCHEME + "c"), top()));
        assertEquals(Arrays.asList("a", "b"), stack());

        // The AndStart form also fails when the match has no page below it, and it opens nothing.
        assertFalse(pageBack.backBeforeAndStart(schemes(PageBackScheme.AJX_SCHEME + "a"), top(), null, null, PageBackScheme.AJX_SCHEME + "n"));
        assertEquals(Arrays.asList("a", "b"), stack());
    }

    @Test
    public void backAndStartOpensAnAjxPageOnThePageReturnedTo() {
        Ajx3Page a = (Ajx3Page) ajx("a", null);
        ajx("b", null);

        // n%2Fx is URL-decoded to n/x, data=%7B%7D becomes the new page's jsData "{}", and
        // __bv__=2 stays in the url, giving n/x&__bv__=2.
        assertTrue(pageBack.backAndStart(schemes(PageBackScheme.AJX_SCHEME + "a"), top(), Page.ResultType.OK, data,
                PageBackScheme.AJX_SCHEME + "n%2Fx&data=%7B%7D&__bv__=2"));
        assertEquals(Arrays.asList("a", "n/x&__bv__=2"), stack());
        assertEquals("{}", top().getArguments().getObject("jsData"));
        assertSame(data, a.getResultData());
    }

    @Test
    public void backAndStartOpensNothingWhenTheNewPathIsThePathReturnedTo() {
        ajx("a", null);
        ajx("b", null);

        // Page a has no pageId, so pageid=1 matches nothing and the second scheme finds a; the new
        // path is also a, so nothing opens and no intent is sent.
        assertTrue(pageBack.backAndStart(schemes(PageBackScheme.AJX_SCHEME + "a&pageid=1", PageBackScheme.AJX_SCHEME + "a"), top(), null, null,
                PageBackScheme.AJX_SCHEME + "a&data=1"));
        assertEquals(Arrays.asList("a"), stack());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void backAndStartHandsOtherSchemesToAndroid() {
        new Page().startPage(ScanPage.class, new PageBundle());
        ajx("b", null);

        // The scan page matches through its registered class and the stack lands on it, while the
        // other scheme goes to Android.
        assertTrue(pageBack.backAndStart(schemes(PageBackScheme.QR_SCAN), top(), null, null, "gccxyyd://other/page?x=1"));
        assertEquals(Arrays.asList("ScanPage"), stack());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("gccxyyd://other/page?x=1", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void backBeforeAndStartOpensOnThePageBelowTheMatch() {
        Ajx3Page a = (Ajx3Page) ajx("a", null);
        ajx("b", null);
        ajx("c", null);

        // Lands on a below b, hands a the result and opens n on top of a.
        assertTrue(pageBack.backBeforeAndStart(schemes(PageBackScheme.AJX_SCHEME + "b"), top(), Page.ResultType.OK, data,
                PageBackScheme.AJX_SCHEME + "n"));
        assertEquals(Arrays.asList("a", "n"), stack());
        assertSame(data, a.getResultData());
    }

    @Test
    public void nativeSchemesMatchTheirAjxPageOrTheirRegisteredPage() {
        // QR_SCAN has no script counterpart, so only its registered class can match it.
        assertNull(PageBackScheme.getAjxSchemeByNativeScheme(PageBackScheme.QR_SCAN));
        ajx(CAR_SELECT_PATH, null);
        new Page().startPage(ScanPage.class, new PageBundle());
        ajx("b", null);

        // A scheme with neither a script counterpart nor a registered page matches nothing, so the
        // call gives false and the stack stays as it was.
        assertFalse(pageBack.back(schemes("gccxyyd://unknown/page"), top()));
        assertEquals(Arrays.asList(CAR_SELECT_PATH, "ScanPage", "b"), stack());

        // The query after '?' does not stop the match; PageManifest.getPage keys on the part
        // before it.
        assertTrue(pageBack.back(schemes(PageBackScheme.QR_SCAN + "?from=test"), top(), Page.ResultType.OK, data));
        assertEquals(Arrays.asList(CAR_SELECT_PATH, "ScanPage"), stack());
        assertSame(data, ((ScanPage) top()).result);

        // CAR_SELECT matches the script page at CAR_SELECT_PATH, though no class is registered for
        // it.
        assertTrue(pageBack.back(schemes(PageBackScheme.CAR_SELECT), top()));
        assertEquals(Arrays.asList(CAR_SELECT_PATH), stack());
    }

    @Test
    public void ajxPagesMatchByPathPageIdOrBoth() {
        PageBackAjx3Equal equal = new PageBackAjx3Equal();
        Page page = ajx("p/q", "7");

        // The path is compared after URL decoding, so p%2Fq matches the url p/q.
        assertTrue(equal.isEqual(PageBackScheme.AJX_SCHEME + "p%2Fq", page));
        assertTrue(equal.isEqual(PageBackScheme.AJX_SCHEME_PAGEID + "7", page));
        assertTrue(equal.isEqual(PageBackScheme.AJX_SCHEME + "p%2Fq&pageid=7", page));
        // With both path and pageid given, both must match, so pageid 8 fails against 7.
        assertFalse(equal.isEqual(PageBackScheme.AJX_SCHEME + "p%2Fq&pageid=8", page));
        assertFalse(equal.isEqual(PageBackScheme.AJX_SCHEME_HEAD + "x=1", page));
        // A scheme outside the script form does not match, even when its path parameter is right.
        assertFalse(equal.isEqual("gccxyyd://other?path=p%2Fq", page));
        // A native page does not match a script scheme.
        assertFalse(equal.isEqual(PageBackScheme.AJX_SCHEME + "p%2Fq", new ScanPage()));
    }
}

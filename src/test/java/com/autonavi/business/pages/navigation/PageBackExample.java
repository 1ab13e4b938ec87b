/*
 * Runs a scripted walk over the shared page stack and prints the stack after each step, so the
 * back calls can be watched rather than asserted. Pages are pushed through a launcher page and
 * stepped back with a PageBackImpl. The last step's handoff to Android is read from Robolectric's
 * shadow application. The printed lines assume the stack is empty when the run starts.
 */
package com.autonavi.business.pages.navigation;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds a page stack as the app does and walks it back: mvn -q test -Dtest=PageBackExample
 */
@RunWith(RobolectricTestRunner.class)
public class PageBackExample {

    public static class ScanPage extends Page {
    }

    /**
     * Never on the stack itself: startPage pushes onto the shared stack no matter which page it is
     * called on, so this bare Page only serves as the starter.
     */
    private final Page launcher = new Page();

    /**
     * Assumes a non-empty stack; the last element is the top.
     */
    private Page top() {
        ArrayList<IPageController> stack = AMapPageUtil.getPagesStacks();
        return ((MvpHost) stack.get(stack.size() - 1)).getPageContext();
    }

    private void startAjx(String url) {
        PageBundle bundle = new PageBundle();
        bundle.putString("url", url);
        launcher.startPage(Ajx3Page.class, bundle);
    }

    /**
     * Prints, bottom first, a line such as "start: [Ajx3Page home] [ScanPage] [Ajx3Page list]",
     * with the url of each script page.
     */
    private void print(String step) {
        StringBuilder line = new StringBuilder(step).append(":");
        for (IPageController controller : AMapPageUtil.getPagesStacks()) {
            Page page = ((MvpHost) controller).getPageContext();
            line.append(" [").append(page.getClass().getSimpleName());
            if (page instanceof Ajx3Page) {
                line.append(' ').append(((Ajx3Page) page).getAjx3Url());
            }
            line.append(']');
        }
        System.out.println(line);
    }

    @Test
    public void run() {
        ((PageManifest) AMapServiceManager.getService(IPageManifest.class)).addPage(PageBackScheme.QR_SCAN, ScanPage.class);
        // Builds home, scan, list, detail and edit, from bottom to top.
        startAjx("home");
        launcher.startPage(ScanPage.class, new PageBundle());
        startAjx("list");
        startAjx("detail");
        startAjx("edit");
        print("start");

        PageBackImpl pageBack = new PageBackImpl();
        // Returns to list, so detail and edit leave the stack.
        System.out.println("back to list: " + pageBack.back(Arrays.asList(PageBackScheme.AJX_SCHEME + "list"), top()));
        print("after");

        // Lands on the page below list, leaving home and scan.
        System.out.println("back before list: " + pageBack.backBefore(Arrays.asList(PageBackScheme.AJX_SCHEME + "list"), top()));
        print("after");

        startAjx("detail");
        print("start");
        // Drops detail, hands the OK result to home and opens a script page above it whose url is
        // map&__bv__=3.
        System.out.println("back to home, open map: " + pageBack.backAndStart(Arrays.asList(PageBackScheme.AJX_SCHEME + "home"), top(),
                Page.ResultType.OK, new PageBundle(), PageBackScheme.AJX_SCHEME + "map&__bv__=3"));
        print("after");

        launcher.startPage(ScanPage.class, new PageBundle());
        startAjx("detail");
        print("start");
        // Lands on the scan page and hands the non-script scheme to Android in a new-task VIEW
        // intent.
        System.out.println("back to scan, open feedback: " + pageBack.backAndStart(Arrays.asList(PageBackScheme.QR_SCAN), top(),
                null, null, "gccxyyd://feedback/main?from=scan"));
        print("after");
        // Robolectric records started activities instead of launching them; this reads the one
        // queued by the last step, or null if there is none.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("started intent: " + intent);
    }
}

/*
 * Holds the shared stack-walking logic. backTo and backBefore scan AMapPageUtil's page stack from
 * the top down and ask an IPageBackEqual whether each page matches a scheme. They then start the
 * chosen page class with Page.FLAG_BACK and the depth counted during the scan. isAjx3PageEqual
 * compares a decoded path and page id against an AJX page, and getAjxPath pulls the decoded path
 * out of an AJX scheme; both serve PageBackAjx3Equal and PageBackImpl. findClassByScheme resolves
 * a page class through the IPageManifest service.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.ajx3.Ajx3PageInterface;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpFramework;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.common.utils.Logs;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.net.URLDecoder;
import java.util.ArrayList;

class PageBackUtil {

    private static final String TAG = "PageBackImpl";

    /**
     * Looks up the page class registered for scheme in the IPageManifest service, and logs an
     * error and returns null when none is registered.
     */
    public static final Class findClassByScheme(String scheme) {
        Class result = AMapServiceManager.getService(IPageManifest.class).getPage(scheme);
        if (result == null) {
            Logs.e(TAG, "不存在Action为：" + scheme + "的Page");
        }
        return result;
    }

    /**
     * Scans the stack from the top for the first page that pageBackEqual accepts, gives the page
     * directly above it the result, and starts the matched class with FLAG_BACK and its depth.
     * Returns false for an empty scheme, a null context, a null stack, a null comparer or no
     * match.
     */
    public static boolean backTo(IPageContext iPageContext, String scheme, Page.ResultType resultType, PageBundle pageBundle, IPageBackEqual pageBackEqual) {

        //判断是否有效
        if (TextUtils.isEmpty(scheme) || iPageContext == null)
            return false;

        boolean result = false;

        Class pageClazz = null;

        ArrayList<IPageController> pageControllers = AMapPageUtil.getPagesStacks();
        if (pageControllers == null)
            return false;

        //目标页面之上的页面，用于回传结果
        IPageContext oldPage = null;

        int level = 0;
        // For stack [A, B, C, D] with D on top and B matching, level ends at 3 and oldPage is C,
        // so C's setResult carries the result back.
        for (int i = pageControllers.size() - 1; i >= 0; i--) {
            level++;
            MvpHost temp = (MvpHost) pageControllers.get(i);
            IPageContext page = temp.getPageContext();

            if (pageBackEqual != null && pageBackEqual.isEqual(scheme, page)) {
                pageClazz = page.getClass();
                // When the match is already the top page, no page above it can carry the result.
                // An Ajx3Page there gets it through onResult directly, when resultType is not null.
                if (resultType != null && i == pageControllers.size() - 1 && page instanceof Ajx3Page) {
                    ((Ajx3Page) page).onResult(MvpFramework.resultMvpPageToFramework(resultType), resultType, pageBundle);
                }
                break;
            }
            oldPage = page;
        }

        if (pageClazz != null) {
            result = true;

            //回退传递参数
            if (resultType != null && oldPage != null) {
                oldPage.setResult(resultType, pageBundle);
            }

            //跳转
            PageBundle bundle = new PageBundle();
            bundle.setFlags(Page.FLAG_BACK, level);
            iPageContext.startPage(pageClazz, bundle);
        }

        return result;
    }

    /**
     * Same scan as backTo, but the target is the page below the match, and the matched page itself
     * receives setResult. A match at the bottom of the stack returns false.
     */
    public static boolean backBefore(IPageContext iPageContext, String scheme, Page.ResultType resultType, PageBundle pageBundle, IPageBackEqual pageBackEqual) {

        //判断是否有效
        if (TextUtils.isEmpty(scheme) || iPageContext == null)
            return false;

        boolean result = false;

        Class pageClazz = null;

        ArrayList<IPageController> pageControllers = AMapPageUtil.getPagesStacks();
        if (pageControllers == null)
            return false;

        IPageContext oldPage = null;

        int level = 0;
        for (int i = pageControllers.size() - 1; i >= 0; i--) {
            level++;
            MvpHost temp = (MvpHost) pageControllers.get(i);
            IPageContext page = temp.getPageContext();

            if (pageBackEqual != null && pageBackEqual.isEqual(scheme, page)) {
                // For [A, B, C] with C on top and B matching, level goes 1, 2, then 3 here, and
                // A's class is started.
                if (i > 0) {
                    level++;
                    oldPage = page;
                    pageClazz = ((MvpHost) pageControllers.get(i - 1)).getPageContext().getClass();
                }
                break;
            }
            oldPage = page;
        }

        if (pageClazz != null) {
            result = true;

            //回退传递参数
            if (resultType != null && oldPage != null) {
                oldPage.setResult(resultType, pageBundle);
            }

            //跳转
            PageBundle bundle = new PageBundle();
            bundle.setFlags(Page.FLAG_BACK, level);
            Logs.d("AmapPage", "startPage index=" + level);
            iPageContext.startPage(pageClazz, bundle);
        }

        return result;
    }

    /**
     * Compares only the non-empty values: both must match when both are given, and one alone
     * decides when only one is given. With neither value, or for a page that is not an
     * Ajx3PageInterface, the result is false.
     */
    static final boolean isAjx3PageEqual(@NonNull IPageContext iPageContext, String path, String pageId) {
        if (iPageContext instanceof Ajx3PageInterface) {
            Ajx3PageInterface ajx3Page = (Ajx3PageInterface) iPageContext;

            boolean equal;
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(pageId)) {
                equal = pageId.equals(ajx3Page.getAjxPageId()) && path.equals(ajx3Page.getAjx3Url());
            } else if (!TextUtils.isEmpty(pageId) && TextUtils.isEmpty(path)) {
                equal = pageId.equals(ajx3Page.getAjxPageId());
            } else if (!TextUtils.isEmpty(path) && TextUtils.isEmpty(pageId)) {
                equal = path.equals(ajx3Page.getAjx3Url());
            } else {
                equal = false;
            }

            return equal;

        }
        return false;
    }

    /**
     * Returns the decoded value of the first path= parameter, whereas PageBackAjx3Equal keeps the
     * last. A non-AJX scheme, or one without path=, gives null.
     */
    static String getAjxPath(String scheme) {
        if (scheme == null)
            return null;

        String path = null;

        if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && scheme.length() > PageBackScheme.AJX_SCHEME_HEAD.length()) {
            String pathSub = scheme.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
            if (pathSub == null)
                return null;
            String[] strs = pathSub.split("&");
            if (strs == null || strs.length <= 0)
                return null;
            for (String temp : strs) {
                if (temp.startsWith("path=")) {
                    path = temp.substring(5);
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(path)) {
            path = URLDecoder.decode(path);
        }
        return path;
    }

}

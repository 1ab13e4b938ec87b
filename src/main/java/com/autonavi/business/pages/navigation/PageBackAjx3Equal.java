/*
 * Decides whether a page matches an AJX scheme. It reads the scheme's path and pageid query
 * values, URL-decodes them and hands both to PageBackUtil.isAjx3PageEqual, which compares them
 * with the page's AJX URL and page id.
 */
package com.autonavi.business.pages.navigation;

import android.text.TextUtils;

import com.autonavi.foundation.common.IPageContext;

import java.net.URLDecoder;

public class PageBackAjx3Equal implements IPageBackEqual {

    @Override
    public boolean isEqual(String scheme, IPageContext iPageContext) {
        //判断是否有效
        if (iPageContext == null || TextUtils.isEmpty(scheme))
            return false;

        String path = null, pageId = null;

        //path
        if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && scheme.length() > PageBackScheme.AJX_SCHEME_HEAD.length()) {
            String pathSub = scheme.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
            if (pathSub == null)
                return false;
            String[] strs = pathSub.split("&");
            if (strs == null || strs.length <= 0)
                return false;
            // There is no break, so when a parameter repeats the last occurrence wins:
            // path=a&path=b gives b.
            for (String temp : strs) {
                if (temp.startsWith("path=")) {
                    //path
                    path = temp.substring(5);
                } else if (temp.startsWith("pageid=")) {
                    //pageId
                    pageId = temp.substring(7);
                }
            }
        }

        // Decoding reverses the URLEncoder.encode applied in PageBackScheme, so the plain URL is
        // what gets compared.
        if (!TextUtils.isEmpty(path)) {
            path = URLDecoder.decode(path);
        }

        if (!TextUtils.isEmpty(pageId)) {
            pageId = URLDecoder.decode(pageId);
        }

        return PageBackUtil.isAjx3PageEqual(iPageContext, path, pageId);
    }
}

package com.autonavi.business.pages.navigation;

import android.text.TextUtils;

import com.autonavi.foundation.common.IPageContext;

/**
 * A page matches a native scheme when its class is the page registered for the scheme.
 */
public class PageBackNativeEqual implements IPageBackEqual {

    @Override
    public boolean isEqual(String scheme, IPageContext iPageContext) {
        //判断是否有效
        if (iPageContext == null || TextUtils.isEmpty(scheme))
            return false;

        return iPageContext.getClass() == PageBackUtil.findClassByScheme(scheme);
    }
}

/*
 * Declares ways to go back along the page stack to the topmost page that a listed scheme names,
 * each reporting whether a page was landed on. The Before forms land on the page below the match.
 * The result forms hand the landed page a result type and bundle. The AndStart forms then open one
 * more scheme.
 */
package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.List;

/**
 * Returns to a page on the stack that one of the schemes names.
 */
public interface IPageBack {

    boolean back(List<String> schemeList, IPageContext iPageContext);

    boolean backBefore(List<String> schemeList, IPageContext iPageContext);

    boolean back(List<String> schemeList, IPageContext iPageContext, Page.ResultType resultType, PageBundle pageBundle);

    boolean backBefore(List<String> schemeList, IPageContext iPageContext, Page.ResultType resultType, PageBundle pageBundle);

    boolean backAndStart(List<String> schemeList, IPageContext iPageContext, Page.ResultType resultType, PageBundle pageBundle, String scheme);

    boolean backBeforeAndStart(List<String> schemeList, IPageContext iPageContext, Page.ResultType resultType, PageBundle pageBundle, String scheme);
}

package com.autonavi.foundation.common;

import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpFramework;
import com.autonavi.business.pages.mvp.MvpHost;

import java.util.ArrayList;

/**
 * The base class of every page. Pages live on the app's one page stack,
 * AMapPageUtil.getPagesStacks(), whose last element is the top page.
 */
public class Page implements IPageContext {

    public enum ResultType {
        OK, CANCEL
    }

    /**
     * A start with this flag returns to the page that the bundle's level counts from the top.
     */
    public static final int FLAG_BACK = 4;

    private PageBundle mArguments;

    private ResultType mResultType;

    private PageBundle mResultData;

    /**
     * The bundle that started this page.
     */
    public PageBundle getArguments() {
        return mArguments;
    }

    /**
     * Puts a new page of clazz on top. With FLAG_BACK, removes the level - 1 pages above the page
     * returned to, which receives the result that the page right above it set.
     */
    @Override
    public void startPage(Class clazz, PageBundle pageBundle) {
        ArrayList<IPageController> stack = AMapPageUtil.getPagesStacks();
        if (pageBundle != null && (pageBundle.getFlags() & FLAG_BACK) != 0) {
            Page left = null;
            for (int i = 1; i < pageBundle.getLevel(); i++) {
                left = ((MvpHost) stack.remove(stack.size() - 1)).getPageContext();
            }
            if (left != null && left.mResultType != null) {
                Page target = ((MvpHost) stack.get(stack.size() - 1)).getPageContext();
                target.onResult(MvpFramework.resultMvpPageToFramework(left.mResultType), left.mResultType, left.mResultData);
            }
            return;
        }
        try {
            Page page = (Page) clazz.getConstructor().newInstance();
            page.mArguments = pageBundle;
            stack.add(new MvpHost(page));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create page " + clazz, e);
        }
    }

    /**
     * Starts the page as startPage does; a requestCode of -1 asks for no result back.
     */
    @Override
    public void startPageForResult(Class clazz, PageBundle pageBundle, int requestCode) {
        startPage(clazz, pageBundle);
    }

    @Override
    public void setResult(ResultType resultType, PageBundle pageBundle) {
        mResultType = resultType;
        mResultData = pageBundle;
    }

    /**
     * Receives the result of the page that left right above this one.
     */
    public void onResult(int resultCode, ResultType resultType, PageBundle pageBundle) {
    }
}

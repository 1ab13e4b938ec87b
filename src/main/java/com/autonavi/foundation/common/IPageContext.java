package com.autonavi.foundation.common;

/**
 * What a page offers to the code that runs in it: starting pages and handing back a result.
 */
public interface IPageContext {

    void startPage(Class clazz, PageBundle pageBundle);

    void startPageForResult(Class clazz, PageBundle pageBundle, int requestCode);

    void setResult(Page.ResultType resultType, PageBundle pageBundle);
}

package com.autonavi.business.ajx3;

import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

/**
 * Stand-in for the page that shows an ajx script: the ajx script engine is not part of this
 * project, so the page runs no script. It keeps its url ("url"), page id ("pageId") and data
 * ("jsData") from its start bundle, and the result it receives for the script.
 */
public class Ajx3Page extends Page implements Ajx3PageInterface {

    private ResultType mResultType;

    private PageBundle mResultData;

    @Override
    public String getAjx3Url() {
        return getArguments().getString("url");
    }

    @Override
    public String getAjxPageId() {
        return getArguments().getString("pageId");
    }

    @Override
    public void onResult(int resultCode, ResultType resultType, PageBundle pageBundle) {
        mResultType = resultType;
        mResultData = pageBundle;
    }

    public ResultType getResultType() {
        return mResultType;
    }

    public PageBundle getResultData() {
        return mResultData;
    }
}

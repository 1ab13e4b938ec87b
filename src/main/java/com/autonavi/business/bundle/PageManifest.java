package com.autonavi.business.bundle;

import com.autonavi.business.bundle.inter.IPageManifest;

import java.util.HashMap;
import java.util.Map;

/**
 * Native schemes and the page classes that the modules register for them.
 */
public class PageManifest implements IPageManifest {

    private final Map<String, Class> mPages = new HashMap<>();

    public void addPage(String scheme, Class page) {
        mPages.put(scheme, page);
    }

    /**
     * Looks the scheme up by its part before the first '?'.
     */
    @Override
    public Class getPage(String scheme) {
        return mPages.get(scheme.split("\\?")[0]);
    }
}

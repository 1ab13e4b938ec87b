package com.autonavi.business.bundle.inter;

public interface IPageManifest {

    /**
     * The page class registered for a native scheme, or null.
     */
    Class getPage(String scheme);
}

/*
 * Static registry of app services keyed by interface, filled once when the class loads; only the
 * page manifest is registered.
 */
package com.autonavi.foundation.common;

import com.autonavi.business.bundle.PageManifest;
import com.autonavi.business.bundle.inter.IPageManifest;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's services, one for each interface.
 */
public class AMapServiceManager {

    private static final Map<Class, Object> sServices = new HashMap<>();

    static {
        sServices.put(IPageManifest.class, new PageManifest());
    }

    public static <T> T getService(Class<T> clazz) {
        // An interface with no registered service gives null, which Class.cast passes through.
        return clazz.cast(sServices.get(clazz));
    }
}

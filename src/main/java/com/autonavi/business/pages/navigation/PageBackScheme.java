/*
 * Defines the scheme strings used for page-back matching and a fixed table. The table maps native
 * schemes that have an AJX replacement to an AJX scheme carrying the URL-encoded page path.
 * PageBackImpl looks each incoming scheme up here before choosing how to match it.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.Nullable;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PageBackScheme {
    /**
     * 车辆选择
     */
    public static final String CAR_SELECT = "gccxyyd://drive/vehicleSelect";

    /**
     * 二维码扫描
     */
    public static final String QR_SCAN = "gccxyyd://qrscan/mainView";

    /**
     * 用户反馈选择地图
     */
    public static final String FEEDBACK_LOCATION = "gccxyyd://feedback/location";

    /*************************************************ajx页面************************************************/

    public static final String AJX_SCHEME_HEAD = "gccxyyd://ajx?";
    /**
     * A path appended here must be URL-encoded, as in the table below, because PageBackAjx3Equal
     * and getAjxPath split on '&' and then decode.
     */
    public static final String AJX_SCHEME = AJX_SCHEME_HEAD + "path=";
    public static final String AJX_SCHEME_PAGEID = AJX_SCHEME_HEAD + "pageid=";

    /**
     * native对AJX的需要单独处理的scheme
     */
    private static Map<String, String> sScheme = new HashMap<>();

    static {
        // Only CAR_SELECT and FEEDBACK_LOCATION have entries. URLEncoder.encode turns the path's
        // ':' and '/' into %3A and %2F.
        String ajxCarSelect = "path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js";
        sScheme.put(CAR_SELECT, AJX_SCHEME + URLEncoder.encode(ajxCarSelect));

        String ajxFeedbackLocation = "path://amap_lifeservice/src/feedback/FeedbackLocation.page.js";
        sScheme.put(FEEDBACK_LOCATION, AJX_SCHEME + URLEncoder.encode(ajxFeedbackLocation));
    }

    /**
     * Returns the mapped AJX scheme, or null for null or unregistered input; callers then keep the
     * scheme as given.
     */
    @Nullable
    public static String getAjxSchemeByNativeScheme(String nativeScheme) {
        if (nativeScheme == null)
            return null;
        return sScheme.get(nativeScheme);
    }
}

/*
 * Holds a page's named values in a map, plus the flags and level that Page.startPage reads to
 * decide whether a start goes back instead of pushing.
 */
package com.autonavi.foundation.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values handed to a page, and the flags of the start that carries them.
 */
public class PageBundle {

    private final Map<String, Object> mValues = new HashMap<>();

    private int mFlags;

    /**
     * The top page counts as level 1, so a level of 3 removes the top two pages and lands on the
     * third from the top.
     */
    private int mLevel;

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        // Throws ClassCastException when the key holds a value that is not a String.
        return (String) mValues.get(key);
    }

    public void putObject(String key, Object value) {
        mValues.put(key, value);
    }

    public Object getObject(String key) {
        return mValues.get(key);
    }

    public void setFlags(int flags, int level) {
        mFlags = flags;
        mLevel = level;
    }

    public int getFlags() {
        return mFlags;
    }

    public int getLevel() {
        return mLevel;
    }
}

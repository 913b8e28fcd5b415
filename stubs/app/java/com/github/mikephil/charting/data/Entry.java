/*
 * Stand-in for the old (pre-2.0) MPAndroidChart API, written from this app's calls only: that
 * library version is not served by any registry, and it is a renderer (a chart view), which a
 * plain stand-in can replace. Not the library's code.
 */
package com.github.mikephil.charting.data;

/**
 * One value of a chart: the value, the index of its x label, and an object the caller attaches.
 */
public class Entry {

    private float mVal;
    private int mXIndex;
    private Object mData;

    public Entry(float val, int xIndex, Object data) {
        mVal = val;
        mXIndex = xIndex;
        mData = data;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public Object getData() {
        return mData;
    }
}

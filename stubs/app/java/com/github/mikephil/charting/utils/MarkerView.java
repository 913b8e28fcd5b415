/*
 * Stand-in for the old (pre-2.0) MPAndroidChart API, written from this app's calls only: that
 * library version is not served by any registry, and it is a renderer (a chart view), which a
 * plain stand-in can replace. Not the library's code.
 */
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

/**
 * The view shown over a highlighted value, made from a layout. The caller fills it in
 * refreshContent. The stand-in chart highlights nothing, so it never shows a marker.
 */
public abstract class MarkerView extends RelativeLayout {

    private float mXOffset;
    private float mYOffset;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /**
     * Fills the marker for the entry of the given data set.
     */
    public abstract void refreshContent(Entry entry, int dataSetIndex);

    /**
     * Where the marker is drawn, relative to the highlighted point, in pixels.
     */
    public void setOffsets(float x, float y) {
        mXOffset = x;
        mYOffset = y;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public float getYOffset() {
        return mYOffset;
    }
}

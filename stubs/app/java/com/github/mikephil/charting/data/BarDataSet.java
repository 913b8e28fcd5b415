/*
 * Stand-in for the old (pre-2.0) MPAndroidChart API, written from this app's calls only: that
 * library version is not served by any registry, and it is a renderer (a chart view), which a
 * plain stand-in can replace. Not the library's code.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/**
 * A labelled series of bars and how they look; it keeps what it is given.
 */
public class BarDataSet {

    private ArrayList<BarEntry> mEntries;
    private String mLabel;
    private int mColor;
    private int mHighLightColor;
    private float mBarSpacePercent;

    public BarDataSet(ArrayList<BarEntry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public ArrayList<BarEntry> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }

    /**
     * The share of each bar's slot left as gap, in percent.
     */
    public void setBarSpacePercent(float percent) {
        mBarSpacePercent = percent;
    }

    public float getBarSpacePercent() {
        return mBarSpacePercent;
    }
}

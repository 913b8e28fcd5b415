/*
 * Stand-in for the old (pre-2.0) MPAndroidChart API, written from this app's calls only: that
 * library version is not served by any registry, and it is a renderer (a chart view), which a
 * plain stand-in can replace. Not the library's code.
 */
package com.github.mikephil.charting.data;

/**
 * The value of one bar.
 */
public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex, Object data) {
        super(val, xIndex, data);
    }
}

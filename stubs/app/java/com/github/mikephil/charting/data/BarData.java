/*
 * Stand-in for the old (pre-2.0) MPAndroidChart API, written from this app's calls only: that
 * library version is not served by any registry, and it is a renderer (a chart view), which a
 * plain stand-in can replace. Not the library's code.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/**
 * The x labels of a bar chart and its data sets; an entry's x index points into the labels.
 */
public class BarData {

    private ArrayList<String> mXValues;
    private ArrayList<BarDataSet> mDataSets;

    public BarData(ArrayList<String> xValues, ArrayList<BarDataSet> dataSets) {
        mXValues = xValues;
        mDataSets = dataSets;
    }

    public ArrayList<String> getXValues() {
        return mXValues;
    }

    public ArrayList<BarDataSet> getDataSets() {
        return mDataSets;
    }
}

/*
 * Stand-in for the old (pre-2.0) MPAndroidChart API, written from this app's calls only: that
 * library version is not served by any registry, and it is a renderer (a chart view), which a
 * plain stand-in can replace. Not the library's code.
 */
package com.github.mikephil.charting.utils;

/**
 * How a chart shows its x labels; it keeps what it is given.
 */
public class XLabels {

    public enum XLabelPosition {
        BOTTOM
    }

    private XLabelPosition mPosition = XLabelPosition.BOTTOM;
    private float mTextSize = 10f;
    private boolean mCenterXLabelText;

    public void setPosition(XLabelPosition position) {
        mPosition = position;
    }

    public XLabelPosition getPosition() {
        return mPosition;
    }

    /**
     * The label text size in pixels.
     */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setCenterXLabelText(boolean center) {
        mCenterXLabelText = center;
    }

    public boolean isCenterXLabelText() {
        return mCenterXLabelText;
    }
}

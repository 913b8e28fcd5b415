/*
 * Stand-in for the old (pre-2.0) MPAndroidChart API, written from this app's calls only: that
 * library version is not served by any registry, and it is a renderer (a chart view), which a
 * plain stand-in can replace. Not the library's code.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.XLabels;

/**
 * A bar chart that keeps the data it is given and draws it plainly: one rectangle per entry in
 * its data set's colour, scaled to the largest value, the x labels along the bottom and, as the
 * real chart's y labels do by default, a value axis on the left (0, half and the largest value).
 * Without data it shows the no-data text. It has no interaction (no zoom, no highlight, no
 * marker).
 */
public class BarChart extends View {

    private final XLabels mXLabels = new XLabels();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData mData;
    private MarkerView mMarkerView;
    private String mNoDataText = "";

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        mData = data;
    }

    public BarData getData() {
        return mData;
    }

    public XLabels getXLabels() {
        return mXLabels;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    public MarkerView getMarkerView() {
        return mMarkerView;
    }

    // Switches of the real chart's look and touch handling. The stand-in draws no values, shadows,
    // description, border or legend and handles no touches, so they change nothing here.

    public void setDrawYValues(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDescription(String description) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawBorder(boolean enabled) {
    }

    public void setDrawLegend(boolean enabled) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setTextSize(mXLabels.getTextSize());
        mPaint.setTextAlign(Paint.Align.CENTER);

        if (mData == null || mData.getXValues().isEmpty()) {
            mPaint.setColor(Color.GRAY);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }

        float max = 0;
        for (BarDataSet dataSet : mData.getDataSets()) {
            for (BarEntry entry : dataSet.getEntries()) {
                max = Math.max(max, entry.getVal());
            }
        }

        // The value axis: its widest label decides how far the bars start from the left edge.
        float textSize = mXLabels.getTextSize();
        String[] axis = {value(max), value(max / 2f), "0"};
        float axisWidth = 0;
        for (String label : axis) {
            axisWidth = Math.max(axisWidth, mPaint.measureText(label));
        }
        axisWidth += textSize / 2f;

        int count = mData.getXValues().size();
        float slot = (getWidth() - axisWidth) / count;
        float top = textSize;
        float bottom = getHeight() - textSize * 1.5f;

        if (max > 0) {
            for (BarDataSet dataSet : mData.getDataSets()) {
                float barWidth = slot * (100f - dataSet.getBarSpacePercent()) / 100f;
                mPaint.setColor(dataSet.getColor());
                for (BarEntry entry : dataSet.getEntries()) {
                    float left = axisWidth + entry.getXIndex() * slot + (slot - barWidth) / 2f;
                    float barTop = bottom - (bottom - top) * Math.max(entry.getVal(), 0) / max;
                    canvas.drawRect(left, barTop, left + barWidth, bottom, mPaint);
                }
            }
        }

        mPaint.setColor(Color.BLACK);
        for (int i = 0; i < count; i++) {
            canvas.drawText(mData.getXValues().get(i), axisWidth + i * slot + slot / 2f, getHeight() - textSize * 0.3f, mPaint);
        }

        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        float[] levels = {top, (top + bottom) / 2f, bottom};
        for (int i = 0; i < axis.length; i++) {
            canvas.drawText(axis[i], axisWidth - textSize / 4f, levels[i] + textSize / 3f, mPaint);
        }
        canvas.drawLine(axisWidth, top, axisWidth, bottom, mPaint);
    }

    /**
     * A value as the axis shows it: whole numbers without decimals, others with one.
     */
    private static String value(float v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.1f", v);
    }
}

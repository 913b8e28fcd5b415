/*
 * A ListView whose height can be capped by the first attribute of the ExScrollView styleable, read
 * as a pixel dimension once at construction. When that value is positive, onMeasure replaces the
 * parent's height spec with an AT_MOST spec of that size. Zero or a missing attribute keeps normal
 * measuring.
 */
package ru.fendavex.paintball.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import ru.fendavex.paintball.R;

public class ExListView extends ListView {
    private int mMaxHeight;

    public ExListView(Context context) {
        this(context, null);
    }

    public ExListView(Context context,
            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExListView(Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context aContext, AttributeSet aAttrs) {
        if(aAttrs != null) {
            TypedArray a = aContext.obtainStyledAttributes(aAttrs, R.styleable.ExScrollView);
            mMaxHeight = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cap replaces the parent's limit outright, so a parent smaller than the cap does not
        // shrink this spec.
        int spec = (mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, spec);
    }
}

/*
 * A ScrollView that grows with its content up to a maximum height, taken as pixels from the first
 * ExScrollView styleable attribute. Views built in code without attributes keep that maximum at 0,
 * which leaves measuring unchanged.
 */
package ru.fendavex.paintball.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import ru.fendavex.paintball.R;

public class ExtScrollView extends ScrollView {

    private int mMaxHeight;

    public ExtScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ExtScrollView(Context aContext) {
        this(aContext, null);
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
        // Example: a 200px maximum gives an AT_MOST 200 spec, so 500px of content is measured at
        // 200px and scrolls, while 120px of content stays 120px tall.
        int spec = (mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, spec);
    }
}

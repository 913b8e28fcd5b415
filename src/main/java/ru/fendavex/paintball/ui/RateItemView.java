/*
 * A list row for a rated goods item, with name, brand, price, stock and sales columns. The
 * constructors inflate the row layout into this horizontal LinearLayout, ButterKnife fills the
 * five TextView fields, and each setter writes the text of one column. When a text size is given
 * by the first ListItem styleable attribute, it is converted and applied to every direct TextView
 * child after inflation.
 */
package ru.fendavex.paintball.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.fendavex.paintball.R;

public class RateItemView extends LinearLayout {

    /**
     * Pixel size from the attribute, 0 when absent; 0 leaves the layout's own text sizes in place.
     */
    int mTextSize;

    @BindView(R.id.name)
    TextView tvName;

    @BindView(R.id.brand)
    TextView tvBrand;

    @BindView(R.id.price)
    TextView tvPrice;

    @BindView(R.id.in_stock)
    TextView tvInStock;

    @BindView(R.id.sales)
    TextView tvSales;

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_rate, this, true);
        ButterKnife.bind(this);

        // During construction, init runs from the three-argument constructor before the
        // two-argument one assigns mTextSize, so at that point this branch only sees 0.
        if (mTextSize > 0) {
            setTextSize(mTextSize);
        }
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public RateItemView(Context context) {
        this(context, null);
    }

    public RateItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItem);
        // With null attrs, as from the one-argument constructor, the default 0 is returned and the
        // resize below is skipped.
        mTextSize = a.getDimensionPixelSize(0, 0);
        a.recycle();

        if (mTextSize > 0) {
            // Converts pixels to the sp units that TextView.setTextSize expects: 48 px at a scaled
            // density of 2 becomes 24 sp.
            setTextSize(mTextSize / context.getResources().getDisplayMetrics().scaledDensity);
        }
    }

    public RateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setBrand(String brand) {
        tvBrand.setText(brand);
    }

    public void setPrice(String price) {
        tvPrice.setText(price);
    }

    public void setInStock(String inStock) {
        tvInStock.setText(inStock);
    }

    public void setSales(String sales) {
        tvSales.setText(sales);
    }

    /**
     * Only direct TextView children change; other views and deeper descendants are skipped.
     */
    public void setTextSize(float textSize) {
        for (int i=0; i<getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(textSize);
            }
        }
    }
}

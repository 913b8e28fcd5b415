/*
 * A horizontal list row for one inventory item. The constructors inflate the row layout into this
 * LinearLayout, ButterKnife fills the name, brand, stock and add-button fields, and the setters
 * push text into them. An optional text size from the ListItem styleable is read after inflation
 * and applied to every direct TextView child. The add button is only shown and wired once a
 * listener is supplied.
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

public class InventoryItemView extends LinearLayout {

    /**
     * Text size in pixels, read from the first ListItem attribute; 0 means none was given, and the
     * sizes are then left as the layout sets them.
     */
    int mTextSize;

    @BindView(R.id.name)
    TextView tvName;

    @BindView(R.id.brand)
    TextView tvBrand;

    @BindView(R.id.in_stock)
    TextView tvInStock;

    @BindView(R.id.add_button)
    View btnAdd;

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_inventory, this, true);
        // Must follow the inflate call: the binding looks up the ids among the children just
        // added, so binding first would find nothing.
        ButterKnife.bind(this);

        // Every constructor reaches init through the three-argument one, before the two-argument
        // constructor reads the attribute, so mTextSize is still 0 here during construction.
        if (mTextSize > 0) {
            setTextSize(mTextSize);
        }
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public InventoryItemView(Context context) {
        this(context, null);
    }

    public InventoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItem);
        mTextSize = a.getDimensionPixelSize(0, 0);
        a.recycle();
        if (mTextSize > 0) {
            // The attribute comes back in pixels, while TextView.setTextSize takes sp, so dividing
            // by scaledDensity converts it; 36 px at a scaled density of 3 gives 12 sp.
            setTextSize(mTextSize / context.getResources().getDisplayMetrics().scaledDensity);
        }
    }

    public InventoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setBrand(String brand) {
        tvBrand.setText(brand);
    }

    public void setInStock(String inStock) {
        tvInStock.setText(inStock);
    }

    /**
     * Because the button is made visible here, it only becomes visible in rows that were given a
     * listener.
     */
    public void setAddListener(OnClickListener listener) {
        btnAdd.setVisibility(View.VISIBLE);
        btnAdd.setOnClickListener(listener);
    }

    /**
     * Reaches direct children only; a TextView nested inside another child group keeps its size.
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

/*
 * Custom list row that inflates the bill item layout into itself and shows one customer's player,
 * team, sales, deposit and balance figures through string setters. Views are bound by ButterKnife
 * in init, which every constructor reaches through the three-argument one. The text size can come
 * from the first attribute of the ListItem styleable and is applied to the row's text views.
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

public class BillItemView extends LinearLayout {
    @BindView(R.id.customer_icon) TextView tvCustomerIcon;
    @BindView(R.id.customer_name) TextView tvCustomerName;
    @BindView(R.id.player_amount) TextView tvPlayers;
    @BindView(R.id.teams_amount) TextView tvTeams;
    @BindView(R.id.sales) TextView tvSales;
    @BindView(R.id.deposited) TextView tvDeposited;
    @BindView(R.id.balance) TextView tvBalance;

    /**
     * Text size in pixels read from the ListItem attribute; 0 when absent.
     */
    int mTextSize;

    protected void init() {

        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.list_item_bill, this, true);
        // Inject views with ButterKnife
        ButterKnife.bind(this, inflate);

        if (mTextSize > 0) {
            setTextSize(mTextSize);
        }

        setGravity(Gravity.CENTER_VERTICAL);
    }

    public BillItemView(Context context) {
        this(context, null);
    }

    /**
     * Delegates first, so init and binding run before the attribute is read; the size is then
     * applied here, converted from pixels to sp by scaledDensity, e.g. 48 px at 3.0 gives 16 sp.
     * With null attrs the default 0 leaves sizes unchanged.
     */
    public BillItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItem);
        mTextSize = a.getDimensionPixelSize(0, 0);
        a.recycle();
        if (mTextSize > 0) {
            setTextSize(mTextSize / context.getResources().getDisplayMetrics().scaledDensity);
        }
    }

    public BillItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setCustomer(String text) {
        tvCustomerName.setText(text);
    }

    public void setCustomerIcon(String text) {
        // The icon is only made visible here, so rows that never call this keep the layout's own
        // visibility.
        tvCustomerIcon.setVisibility(VISIBLE);
        tvCustomerIcon.setText(text);
    }

    public void setPlayers(String text) {
        tvPlayers.setText(text);
    }

    public void setTeams(String text) {
        tvTeams.setText(text);
    }

    public void setSales(String text) {
        tvSales.setText(text);
    }

    public void setDeposited(String text) {
        tvDeposited.setText(text);
    }

    public void setBalance(String text) {
        tvBalance.setText(text);
    }

    /**
     * Size is in sp, as TextView.setTextSize takes it; only direct children are reached, so the
     * customer name is set explicitly in case it is nested.
     */
    public void setTextSize(float size) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextSize(size);
            }
        }
        tvCustomerName.setTextSize(size);
    }
}

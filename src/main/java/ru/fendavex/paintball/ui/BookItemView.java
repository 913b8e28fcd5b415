/*
 * Custom list row for a booking that inflates the booking item layout into itself and shows date,
 * time range, customer, player count and deposit. Its accept and remove buttons get their click
 * handlers and visibility from the caller. Unlike the sibling row views, the two-argument
 * constructor reads the ListItem text size before calling init, so init applies it.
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

public class BookItemView extends LinearLayout {
    @BindView(R.id.remove) TextView removeButton;
    @BindView(R.id.accept) TextView acceptButton;
    @BindView(R.id.game_date) TextView date;
    @BindView(R.id.game_from) TextView from;
    @BindView(R.id.game_till) TextView till;
    @BindView(R.id.customer_icon) TextView customerIcon;
    @BindView(R.id.customer_name) TextView customerName;
    @BindView(R.id.player_amount) TextView players;
    @BindView(R.id.deposited) TextView deposited;

    /**
     * Pixel size from the ListItem attribute; it must be set before init runs to take effect.
     */
    int mTextSize;

    protected void init() {

        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.list_item_booking, this, true);
        // Inject views with ButterKnife
        ButterKnife.bind(this, inflate);

        // Pixels to sp: 42 px at scaledDensity 2.625 gives 16 sp.
        if (mTextSize > 0) {
            setTextSize(mTextSize / getResources().getDisplayMetrics().scaledDensity);
        }

        setGravity(Gravity.CENTER_VERTICAL);
    }

    public BookItemView(Context context) {
        this(context, null);
    }

    /**
     * Calls super directly rather than the three-argument constructor so the attribute is read
     * before init; routing through this(...) would run init with the size still 0.
     */
    public BookItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItem);
        mTextSize = a.getDimensionPixelSize(0, 0);
        a.recycle();
        init();
    }

    /**
     * Reads no attributes, so text keeps the layout's sizes.
     */
    public BookItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setFrom(String text) {
        from.setText(text);
    }

    public void setTill(String text) {
        till.setText(text);
    }

    public void setCustomer(String text) {
        customerName.setText(text);
    }

    public void setCustomerIcon(String text) {
        customerIcon.setVisibility(VISIBLE);
        customerIcon.setText(text);
    }

    public void setPlayers(String text) {
        players.setText(text);
    }

    public void setDate(String text) {
        date.setText(text);
    }

    public void setDeposited(String text) {
        deposited.setText(text);
    }

    /**
     * Each call replaces the previous listener on that button.
     */
    public void acceptListener(OnClickListener listener) {
        acceptButton.setOnClickListener(listener);
    }

    public void removeListener(OnClickListener listener) {
        removeButton.setOnClickListener(listener);
    }

    /**
     * Both buttons are set together, e.g. View.GONE hides both actions.
     */
    public void setButtonVisibility(int visibility) {
        acceptButton.setVisibility(visibility);
        removeButton.setVisibility(visibility);
    }

    /**
     * Takes sp; only direct children are reached, hence the explicit call on the customer name.
     */
    public void setTextSize(float size) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextSize(size);
            }
        }
        customerName.setTextSize(size);
    }
}

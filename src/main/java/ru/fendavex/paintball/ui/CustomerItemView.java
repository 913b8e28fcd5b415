/*
 * Custom list row summarising one customer: icon, name, per-visit averages, average bill, game and
 * visit counts and total purchased, each set as preformatted text. It inflates the customer item
 * layout into itself and binds views with ButterKnife in init. The text size may come from the
 * ListItem styleable and is applied after binding.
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

public class CustomerItemView extends LinearLayout {
    @BindView(R.id.customer_icon) TextView icon;
    @BindView(R.id.customer_name) TextView name;
    @BindView(R.id.games_per_visit) TextView gamesPerVisit;
    @BindView(R.id.players_per_visit) TextView playersPerVisit;
    @BindView(R.id.average_bill) TextView averageBill;
    @BindView(R.id.games_amount) TextView gamesAmount;
    @BindView(R.id.visits_amount) TextView visitsAmount;
    @BindView(R.id.total_purchased) TextView totalPurchased;

    /**
     * Pixel size from the first ListItem attribute; 0 when unset.
     */
    int mTextSize;

    protected void init() {

        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.list_item_customer, this, true);
        // Inject views with ButterKnife
        ButterKnife.bind(this, inflate);

        if (mTextSize > 0) {
            setTextSize(mTextSize);
        }

        setGravity(Gravity.CENTER_VERTICAL);
    }

    public CustomerItemView(Context context) {
        this(context, null);
    }

    /**
     * init runs inside this(...) before the attribute is read, so the size is applied afterwards
     * here, converted to sp: 32 px at scaledDensity 2.0 gives 16 sp.
     */
    public CustomerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItem);
        mTextSize = a.getDimensionPixelSize(0, 0);
        a.recycle();
        if (mTextSize > 0) {
            setTextSize(mTextSize / context.getResources().getDisplayMetrics().scaledDensity);
        }
    }

    public CustomerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shows the icon along with its text; nothing in this class hides it again.
     */
    public void setIcon(String text) {
        icon.setVisibility(VISIBLE);
        icon.setText(text);
    }

    public void setName(String text) {
        name.setText(text);
    }

    public void setGamesPerVisit(String text) {
        gamesPerVisit.setText(text);
    }

    public void setPlayersPerVisit(String text) {
        playersPerVisit.setText(text);
    }

    public void setAverageBill(String text) {
        averageBill.setText(text);
    }

    public void setGamesAmount(String text) {
        gamesAmount.setText(text);
    }

    public void setVisitsAmount(String text) {
        visitsAmount.setText(text);
    }

    public void setTotalPurchased(String text) {
        totalPurchased.setText(text);
    }

    /**
     * Applies an sp size to direct TextView children; the name is set separately so it gets the
     * size wherever it sits in the layout.
     */
    public void setTextSize(float size) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextSize(size);
            }
        }
        name.setTextSize(size);
    }
}

/*
 * Inflates the item_hardware layout into this RelativeLayout and binds its title, value and check
 * views, which callers reach through the getters to fill the cell.
 */
package ru.fendavex.paintball.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.fendavex.paintball.R;

/**
 * Ячейка состояния железа
 */
public class HardwareItemView extends RelativeLayout {

    @BindView(R.id.title) TextView title;
    @BindView(R.id.value) TextView value;
    @BindView(R.id.check) AppCompatImageView check;

    /**
     * The getters return the bound views themselves, so callers set text and images on them
     * directly.
     */
    public TextView getTitle() {
        return title;
    }

    public TextView getValue() {
        return value;
    }

    public AppCompatImageView getCheck() {
        return check;
    }

    public HardwareItemView(Context context) {
        this(context, null);
    }

    public HardwareItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HardwareItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the layout's views become children of this view, and the
        // returned view is this view itself.
        View view = inflater.inflate(R.layout.item_hardware, this, true);

        // Binding must follow inflation, because the ids are found among the views just added.
        ButterKnife.bind(this, view);
    }
}

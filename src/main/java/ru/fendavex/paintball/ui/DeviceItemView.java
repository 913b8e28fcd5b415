/*
 * Relative-layout row for one device that inflates the device item layout and binds a title, a
 * value and two image views with ButterKnife. Callers fill the row through the getters rather than
 * through setters.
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

public class DeviceItemView extends RelativeLayout {
    @BindView(R.id.title) TextView title;
    @BindView(R.id.value) TextView value;
    @BindView(R.id.check) AppCompatImageView check;
    @BindView(R.id.battery) AppCompatImageView battery;

    /**
     * Return the bound views themselves, so callers change text and images on them directly.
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

    public AppCompatImageView getBattery() {
        return battery;
    }

    public DeviceItemView(Context context) {
        this(context, null);
    }

    public DeviceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; the layout is attached to this view, and binding must finish
     * before any getter is used.
     */
    public DeviceItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_device, this, true);
        ButterKnife.bind(this, view);
    }
}

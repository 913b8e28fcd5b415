/*
 * ButterKnife binder for CustomerItemView: the constructor resolves eight TextViews by id into the
 * row's fields, and unbind releases them. Each binder belongs to one row and may be unbound once.
 */
package ru.fendavex.paintball.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class CustomerItemView_ViewBinding implements Unbinder {
    /**
     * The bound row; null marks that unbind has already run.
     */
    private CustomerItemView target;

    @UiThread
    public CustomerItemView_ViewBinding(CustomerItemView target) {
        // Searches within the row itself.
        this(target, target);
    }

    @UiThread
    public CustomerItemView_ViewBinding(CustomerItemView target, View source) {
        this.target = target;

        // Missing ids or views that are not TextViews throw, with the quoted field name in the
        // message, so the layout must contain all eight.
        target.icon = Utils.findRequiredViewAsType(source, R.id.customer_icon, "field 'icon'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'name'", TextView.class);
        target.gamesPerVisit = Utils.findRequiredViewAsType(source, R.id.games_per_visit, "field 'gamesPerVisit'", TextView.class);
        target.playersPerVisit = Utils.findRequiredViewAsType(source, R.id.players_per_visit, "field 'playersPerVisit'", TextView.class);
        target.averageBill = Utils.findRequiredViewAsType(source, R.id.average_bill, "field 'averageBill'", TextView.class);
        target.gamesAmount = Utils.findRequiredViewAsType(source, R.id.games_amount, "field 'gamesAmount'", TextView.class);
        target.visitsAmount = Utils.findRequiredViewAsType(source, R.id.visits_amount, "field 'visitsAmount'", TextView.class);
        target.totalPurchased = Utils.findRequiredViewAsType(source, R.id.total_purchased, "field 'totalPurchased'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomerItemView target = this.target;
        // Guard against a repeated unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled after target is cleared, letting the row's views be collected;
        // CallSuper obliges subclasses to chain here.
        target.icon = null;
        target.name = null;
        target.gamesPerVisit = null;
        target.playersPerVisit = null;
        target.averageBill = null;
        target.gamesAmount = null;
        target.visitsAmount = null;
        target.totalPurchased = null;
    }
}

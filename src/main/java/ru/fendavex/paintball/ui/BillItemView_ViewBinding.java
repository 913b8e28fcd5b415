/*
 * ButterKnife binder that fills BillItemView's annotated fields with views looked up by id and
 * clears them again on unbind. One instance serves one target and cannot be reused after unbind.
 */
package ru.fendavex.paintball.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class BillItemView_ViewBinding implements Unbinder {
    /**
     * Non-null only between binding and unbind; it also serves as the already-unbound flag.
     */
    private BillItemView target;

    @UiThread
    public BillItemView_ViewBinding(BillItemView target) {
        // Uses the view itself as the lookup root.
        this(target, target);
    }

    @UiThread
    public BillItemView_ViewBinding(BillItemView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not a TextView; the quoted text
        // names the field in that message.
        target.tvCustomerIcon = Utils.findRequiredViewAsType(source, R.id.customer_icon, "field 'tvCustomerIcon'", TextView.class);
        target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'tvCustomerName'", TextView.class);
        target.tvPlayers = Utils.findRequiredViewAsType(source, R.id.player_amount, "field 'tvPlayers'", TextView.class);
        target.tvTeams = Utils.findRequiredViewAsType(source, R.id.teams_amount, "field 'tvTeams'", TextView.class);
        target.tvSales = Utils.findRequiredViewAsType(source, R.id.sales, "field 'tvSales'", TextView.class);
        target.tvDeposited = Utils.findRequiredViewAsType(source, R.id.deposited, "field 'tvDeposited'", TextView.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'tvBalance'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BillItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a second unbind throws instead of nulling again;
        // CallSuper obliges subclasses to call this.
        this.target = null;

        target.tvCustomerIcon = null;
        target.tvCustomerName = null;
        target.tvPlayers = null;
        target.tvTeams = null;
        target.tvSales = null;
        target.tvDeposited = null;
        target.tvBalance = null;
    }
}

/*
 * ButterKnife binder that assigns BookItemView's nine annotated fields from views found by id
 * under a source view, and nulls them on unbind. A binder serves one target and one unbind.
 */
package ru.fendavex.paintball.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class BookItemView_ViewBinding implements Unbinder {
    /**
     * Set while bound; null after unbind.
     */
    private BookItemView target;

    @UiThread
    public BookItemView_ViewBinding(BookItemView target) {
        // The view is its own search root.
        this(target, target);
    }

    @UiThread
    public BookItemView_ViewBinding(BookItemView target, View source) {
        this.target = target;

        // Throws when the id is absent or the view is not a TextView, naming the field quoted
        // here; the two buttons are plain TextViews.
        target.removeButton = Utils.findRequiredViewAsType(source, R.id.remove, "field 'removeButton'", TextView.class);
        target.acceptButton = Utils.findRequiredViewAsType(source, R.id.accept, "field 'acceptButton'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.game_date, "field 'date'", TextView.class);
        target.from = Utils.findRequiredViewAsType(source, R.id.game_from, "field 'from'", TextView.class);
        target.till = Utils.findRequiredViewAsType(source, R.id.game_till, "field 'till'", TextView.class);
        target.customerIcon = Utils.findRequiredViewAsType(source, R.id.customer_icon, "field 'customerIcon'", TextView.class);
        target.customerName = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'customerName'", TextView.class);
        target.players = Utils.findRequiredViewAsType(source, R.id.player_amount, "field 'players'", TextView.class);
        target.deposited = Utils.findRequiredViewAsType(source, R.id.deposited, "field 'deposited'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BookItemView target = this.target;
        // A second unbind fails here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the view references so the row holds none after unbind; CallSuper requires
        // subclasses to chain to this.
        target.removeButton = null;
        target.acceptButton = null;
        target.date = null;
        target.from = null;
        target.till = null;
        target.customerIcon = null;
        target.customerName = null;
        target.players = null;
        target.deposited = null;
    }
}

/*
 * Finds the nine child views of a GameItemView by id and assigns them to its package-private
 * fields, then sets those fields back to null on unbind. Each lookup fails at once if the id is
 * missing from the source or names a view of another class; the field name string only labels that
 * failure. The binding holds its target until unbind clears it.
 */
package ru.fendavex.paintball.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class GameItemView_ViewBinding implements Unbinder {
  private GameItemView target;

  public GameItemView_ViewBinding(GameItemView target) {
    // With a single argument the view is its own source, so the ids are searched among its
    // descendants.
    this(target, target);
  }

  public GameItemView_ViewBinding(GameItemView target, View source) {
    this.target = target;

    target.from = Utils.findRequiredViewAsType(source, R.id.game_from, "field 'from'", TextView.class);
    target.till = Utils.findRequiredViewAsType(source, R.id.game_till, "field 'till'", TextView.class);
    target.field = Utils.findRequiredViewAsType(source, R.id.field_name, "field 'field'", TextView.class);
    target.customerIcon = Utils.findRequiredViewAsType(source, R.id.customer_icon, "field 'customerIcon'", TextView.class);
    target.customerName = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'customerName'", TextView.class);
    target.players = Utils.findRequiredViewAsType(source, R.id.player_amount, "field 'players'", TextView.class);
    target.teams = Utils.findRequiredViewAsType(source, R.id.teams_amount, "field 'teams'", TextView.class);
    target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
    // The start button is bound as a plain TextView, so only TextView methods are used on it.
    target.mStartGameButton = Utils.findRequiredViewAsType(source, R.id.start_game, "field 'mStartGameButton'", TextView.class);
  }

  @Override
  public void unbind() {
    GameItemView target = this.target;
    // target is nulled before the fields, so a second unbind throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.from = null;
    target.till = null;
    target.field = null;
    target.customerIcon = null;
    target.customerName = null;
    target.players = null;
    target.teams = null;
    target.balance = null;
    target.mStartGameButton = null;
  }
}

/*
 * Fills the six TextView fields of a GameLogDialog.ItemViewHolder from one row view, failing with
 * the quoted description if any id is missing. unbind clears those fields again and can run only
 * once.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class GameLogDialog$ItemViewHolder_ViewBinding implements Unbinder {
  private GameLogDialog.ItemViewHolder target;

  public GameLogDialog$ItemViewHolder_ViewBinding(GameLogDialog.ItemViewHolder target,
      View source) {
    this.target = target;

    target.dateView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateView'", TextView.class);
    target.gameTimeView = Utils.findRequiredViewAsType(source, R.id.gameTime, "field 'gameTimeView'", TextView.class);
    target.breakTimeView = Utils.findRequiredViewAsType(source, R.id.breakTime, "field 'breakTimeView'", TextView.class);
    target.actionView = Utils.findRequiredViewAsType(source, R.id.action, "field 'actionView'", TextView.class);
    target.points1View = Utils.findRequiredViewAsType(source, R.id.points1, "field 'points1View'", TextView.class);
    target.points2View = Utils.findRequiredViewAsType(source, R.id.points2, "field 'points2View'", TextView.class);
  }

  @Override
  public void unbind() {
    GameLogDialog.ItemViewHolder target = this.target;
    // target is cleared before the fields, so a repeated unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateView = null;
    target.gameTimeView = null;
    target.breakTimeView = null;
    target.actionView = null;
    target.points1View = null;
    target.points2View = null;
  }
}

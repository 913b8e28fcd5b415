/*
 * Assigns FlagGameRuleListDialog's tournamentToolbar field from the inflated view by id and clears
 * it again on unbind, which throws if called a second time.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class FlagGameRuleListDialog_ViewBinding implements Unbinder {
  private FlagGameRuleListDialog target;

  public FlagGameRuleListDialog_ViewBinding(FlagGameRuleListDialog target, View source) {
    this.target = target;

    // The lookup fails with an error naming the field if the layout lacks this id.
    target.tournamentToolbar = Utils.findRequiredView(source, R.id.tournamentToolbar, "field 'tournamentToolbar'");
  }

  @Override
  public void unbind() {
    FlagGameRuleListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tournamentToolbar = null;
  }
}

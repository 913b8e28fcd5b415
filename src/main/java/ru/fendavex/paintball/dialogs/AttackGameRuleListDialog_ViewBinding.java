/*
 * Binds AttackGameRuleListDialog's tournamentToolbar field to its view in an inflated layout and
 * clears it on unbind, which throws if called a second time.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class AttackGameRuleListDialog_ViewBinding implements Unbinder {
  private AttackGameRuleListDialog target;

  public AttackGameRuleListDialog_ViewBinding(AttackGameRuleListDialog target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id.
    target.tournamentToolbar = Utils.findRequiredView(source, R.id.tournamentToolbar, "field 'tournamentToolbar'");
  }

  @Override
  public void unbind() {
    AttackGameRuleListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tournamentToolbar = null;
  }
}

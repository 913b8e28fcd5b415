/*
 * Binds the tournamentToolbar field of TrialGameRuleListDialog from its inflated layout, throwing
 * through Utils if the id is absent. unbind nulls the field and may run only once.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class TrialGameRuleListDialog_ViewBinding implements Unbinder {
  private TrialGameRuleListDialog target;

  public TrialGameRuleListDialog_ViewBinding(TrialGameRuleListDialog target, View source) {
    this.target = target;

    target.tournamentToolbar = Utils.findRequiredView(source, R.id.tournamentToolbar, "field 'tournamentToolbar'");
  }

  @Override
  public void unbind() {
    TrialGameRuleListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tournamentToolbar = null;
  }
}

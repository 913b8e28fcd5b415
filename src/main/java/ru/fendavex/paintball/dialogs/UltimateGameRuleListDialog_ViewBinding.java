/*
 * Fills the single bound view field of UltimateGameRuleListDialog from a root view and clears it
 * again. The lookup fails with an exception if the id is missing, and a second unbind() throws.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class UltimateGameRuleListDialog_ViewBinding implements Unbinder {
  private UltimateGameRuleListDialog target;

  @UiThread
  public UltimateGameRuleListDialog_ViewBinding(UltimateGameRuleListDialog target, View source) {
    this.target = target;

    // Looked up without a cast because the field is a plain View.
    target.tournamentToolbar = Utils.findRequiredView(source, R.id.tournamentToolbar, "field 'tournamentToolbar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UltimateGameRuleListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tournamentToolbar = null;
  }
}

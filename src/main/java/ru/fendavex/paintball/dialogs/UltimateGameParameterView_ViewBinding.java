/*
 * Connects UltimateGameParameterView's three widget fields to the views with ids team1Name,
 * team2Name and gameRule, and clears those fields again on unbind. The one-argument constructor
 * searches inside the target view itself. findRequiredViewAsType fails if a view is missing or has
 * another type.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class UltimateGameParameterView_ViewBinding implements Unbinder {
  private UltimateGameParameterView target;

  public UltimateGameParameterView_ViewBinding(UltimateGameParameterView target) {
    this(target, target);
  }

  public UltimateGameParameterView_ViewBinding(UltimateGameParameterView target, View source) {
    this.target = target;

    target.team1View = Utils.findRequiredViewAsType(source, R.id.team1Name, "field 'team1View'", AutoCompleteTextView.class);
    target.team2View = Utils.findRequiredViewAsType(source, R.id.team2Name, "field 'team2View'", AutoCompleteTextView.class);
    target.gameRuleSpinner = Utils.findRequiredViewAsType(source, R.id.gameRule, "field 'gameRuleSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    UltimateGameParameterView target = this.target;
    // target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.team1View = null;
    target.team2View = null;
    target.gameRuleSpinner = null;
  }
}

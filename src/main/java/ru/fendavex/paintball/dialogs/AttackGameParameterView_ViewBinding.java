/*
 * Unbinder that looks up the three input views by id under a source view and stores them in the
 * target's package-private fields. unbind clears those fields and may run only once per binding.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class AttackGameParameterView_ViewBinding implements Unbinder {
  private AttackGameParameterView target;

  /**
   * The view is its own root, so it serves as both target and lookup source.
   */
  public AttackGameParameterView_ViewBinding(AttackGameParameterView target) {
    this(target, target);
  }

  public AttackGameParameterView_ViewBinding(AttackGameParameterView target, View source) {
    this.target = target;

    // Butterknife throws if the id is missing or the view has another type; the quoted text names
    // the field in that message.
    target.team1View = Utils.findRequiredViewAsType(source, R.id.team1Name, "field 'team1View'", AutoCompleteTextView.class);
    target.team2View = Utils.findRequiredViewAsType(source, R.id.team2Name, "field 'team2View'", AutoCompleteTextView.class);
    target.gameRuleSpinner = Utils.findRequiredViewAsType(source, R.id.gameRule, "field 'gameRuleSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    AttackGameParameterView target = this.target;
    // A second unbind call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.team1View = null;
    target.team2View = null;
    target.gameRuleSpinner = null;
  }
}

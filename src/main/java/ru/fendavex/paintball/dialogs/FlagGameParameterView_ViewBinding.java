/*
 * Assigns FlagGameParameterView's three view fields from the views with matching ids under a
 * source view, and clears them on unbind.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class FlagGameParameterView_ViewBinding implements Unbinder {
  private FlagGameParameterView target;

  public FlagGameParameterView_ViewBinding(FlagGameParameterView target) {
    // The view acts as its own source because it inflates its layout into itself.
    this(target, target);
  }

  public FlagGameParameterView_ViewBinding(FlagGameParameterView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type.
    target.team1View = Utils.findRequiredViewAsType(source, R.id.team1Name, "field 'team1View'", AutoCompleteTextView.class);
    target.team2View = Utils.findRequiredViewAsType(source, R.id.team2Name, "field 'team2View'", AutoCompleteTextView.class);
    target.gameRuleSpinner = Utils.findRequiredViewAsType(source, R.id.gameRule, "field 'gameRuleSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    FlagGameParameterView target = this.target;
    // A second unbind throws. target is nulled first, so the binding reads as cleared from then
    // on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.team1View = null;
    target.team2View = null;
    target.gameRuleSpinner = null;
  }
}

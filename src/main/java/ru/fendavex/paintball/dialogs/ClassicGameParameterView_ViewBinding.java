/*
 * Connects ClassicGameParameterView to its layout: it looks up the two team-name fields and the
 * rule spinner by id, and clears them again on unbind. findRequiredViewAsType throws if an id is
 * missing or the view has another type.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class ClassicGameParameterView_ViewBinding implements Unbinder {
  private ClassicGameParameterView target;

  public ClassicGameParameterView_ViewBinding(ClassicGameParameterView target) {
    // The view searches its own children, so the target also serves as the source view.
    this(target, target);
  }

  public ClassicGameParameterView_ViewBinding(ClassicGameParameterView target, View source) {
    this.target = target;

    target.team1View = Utils.findRequiredViewAsType(source, R.id.team1Name, "field 'team1View'", AutoCompleteTextView.class);
    target.team2View = Utils.findRequiredViewAsType(source, R.id.team2Name, "field 'team2View'", AutoCompleteTextView.class);
    target.gameRuleSpinner = Utils.findRequiredViewAsType(source, R.id.gameRule, "field 'gameRuleSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    ClassicGameParameterView target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.team1View = null;
    target.team2View = null;
    target.gameRuleSpinner = null;
  }
}

/*
 * Connects a GameParameterView to its own child views through ButterKnife. The constructor stores
 * the two name fields, the rule spinner and the two no-show boxes in the view's fields, and unbind
 * clears them once.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class GameParameterView_ViewBinding implements Unbinder {
  private GameParameterView target;

  /**
   * Uses the view itself as the place to search for its children.
   */
  public GameParameterView_ViewBinding(GameParameterView target) {
    this(target, target);
  }

  public GameParameterView_ViewBinding(GameParameterView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or if the view found has a different type.
    target.team1View = Utils.findRequiredViewAsType(source, R.id.team1Name, "field 'team1View'", AutoCompleteTextView.class);
    target.team2View = Utils.findRequiredViewAsType(source, R.id.team2Name, "field 'team2View'", AutoCompleteTextView.class);
    target.gameRuleSpinner = Utils.findRequiredViewAsType(source, R.id.gameRule, "field 'gameRuleSpinner'", Spinner.class);
    target.team1NoShow = Utils.findRequiredViewAsType(source, R.id.team1NoShow, "field 'team1NoShow'", CheckBox.class);
    target.team2NoShow = Utils.findRequiredViewAsType(source, R.id.team2NoShow, "field 'team2NoShow'", CheckBox.class);
  }

  @Override
  public void unbind() {
    GameParameterView target = this.target;
    // A second call to unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.team1View = null;
    target.team2View = null;
    target.gameRuleSpinner = null;
    target.team1NoShow = null;
    target.team2NoShow = null;
  }
}

/*
 * Connects AttackGameRuleDialog's annotated view fields to views in an inflated layout and later
 * clears them. The constructor looks up each id in the source view and casts it to the field's
 * type. unbind sets every one of those fields back to null and can run only once per binding.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class AttackGameRuleDialog_ViewBinding implements Unbinder {
  private AttackGameRuleDialog target;

  /**
   * findRequiredViewAsType throws when an id is absent from the layout or belongs to another view
   * type, so the layout passed in must hold all ten ids with matching types.
   */
  public AttackGameRuleDialog_ViewBinding(AttackGameRuleDialog target, View source) {
    this.target = target;

    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameEdit'", EditText.class);
    target.gameTimeEdit = Utils.findRequiredViewAsType(source, R.id.gameTime, "field 'gameTimeEdit'", EditText.class);
    target.gameTimeUnitSpinner = Utils.findRequiredViewAsType(source, R.id.gameTimeUnit, "field 'gameTimeUnitSpinner'", Spinner.class);
    target.gameBreakEdit = Utils.findRequiredViewAsType(source, R.id.gameBreak, "field 'gameBreakEdit'", EditText.class);
    target.brakeTimeEdit = Utils.findRequiredViewAsType(source, R.id.brakeTime, "field 'brakeTimeEdit'", EditText.class);
    target.roundsEdit = Utils.findRequiredViewAsType(source, R.id.rounds, "field 'roundsEdit'", EditText.class);
    target.switchSideEdit = Utils.findRequiredViewAsType(source, R.id.switchSide, "field 'switchSideEdit'", EditText.class);
    target.overTimeCheck = Utils.findRequiredViewAsType(source, R.id.overTimeCheck, "field 'overTimeCheck'", CheckBox.class);
    target.switchSidesCheck = Utils.findRequiredViewAsType(source, R.id.switchSidesCheck, "field 'switchSidesCheck'", CheckBox.class);
    target.repeatGameEdit = Utils.findRequiredViewAsType(source, R.id.gameRepeat, "field 'repeatGameEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    AttackGameRuleDialog target = this.target;
    // target is nulled right after this check, so a second call reaches the check and throws
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEdit = null;
    target.gameTimeEdit = null;
    target.gameTimeUnitSpinner = null;
    target.gameBreakEdit = null;
    target.brakeTimeEdit = null;
    target.roundsEdit = null;
    target.switchSideEdit = null;
    target.overTimeCheck = null;
    target.switchSidesCheck = null;
    target.repeatGameEdit = null;
  }
}

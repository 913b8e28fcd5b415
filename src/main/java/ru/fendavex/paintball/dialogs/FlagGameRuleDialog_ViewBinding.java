/*
 * Connects FlagGameRuleDialog's annotated view fields to the views of an inflated layout and later
 * releases them. The constructor looks up each id in the source view and assigns the result to the
 * matching field of the dialog; unbind clears every field along with the stored dialog, and can
 * succeed only once.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class FlagGameRuleDialog_ViewBinding implements Unbinder {
  private FlagGameRuleDialog target;

  public FlagGameRuleDialog_ViewBinding(FlagGameRuleDialog target, View source) {
    this.target = target;

    // Each lookup is required: a missing id fails with an error that names the field using the
    // quoted description, and the found view is cast to the declared type.
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameEdit'", EditText.class);
    target.gameTimeEdit = Utils.findRequiredViewAsType(source, R.id.gameTime, "field 'gameTimeEdit'", EditText.class);
    target.gameTimeUnitSpinner = Utils.findRequiredViewAsType(source, R.id.gameTimeUnit, "field 'gameTimeUnitSpinner'", Spinner.class);
    target.gameBreakEdit = Utils.findRequiredViewAsType(source, R.id.gameBreak, "field 'gameBreakEdit'", EditText.class);
    target.brakeTimeEdit = Utils.findRequiredViewAsType(source, R.id.brakeTime, "field 'brakeTimeEdit'", EditText.class);
    target.basePointsEdit = Utils.findRequiredViewAsType(source, R.id.basePoints, "field 'basePointsEdit'", EditText.class);
    target.fieldPointsEdit = Utils.findRequiredViewAsType(source, R.id.fieldPoints, "field 'fieldPointsEdit'", EditText.class);
    target.fieldSecondsEdit = Utils.findRequiredViewAsType(source, R.id.fieldSeconds, "field 'fieldSecondsEdit'", EditText.class);
    target.maxPointsEdit = Utils.findRequiredViewAsType(source, R.id.maxPoints, "field 'maxPointsEdit'", EditText.class);
    target.roundsEdit = Utils.findRequiredViewAsType(source, R.id.rounds, "field 'roundsEdit'", EditText.class);
    target.switchSideEdit = Utils.findRequiredViewAsType(source, R.id.switchSide, "field 'switchSideEdit'", EditText.class);
    target.repeatGameEdit = Utils.findRequiredViewAsType(source, R.id.gameRepeat, "field 'repeatGameEdit'", EditText.class);
    target.autoApproveEdit = Utils.findRequiredViewAsType(source, R.id.gameAutoApprove, "field 'autoApproveEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    FlagGameRuleDialog target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer holds the dialog once unbound.
    this.target = null;

    // Nulling the fields lets the dialog drop its references to the old view tree.
    target.nameEdit = null;
    target.gameTimeEdit = null;
    target.gameTimeUnitSpinner = null;
    target.gameBreakEdit = null;
    target.brakeTimeEdit = null;
    target.basePointsEdit = null;
    target.fieldPointsEdit = null;
    target.fieldSecondsEdit = null;
    target.maxPointsEdit = null;
    target.roundsEdit = null;
    target.switchSideEdit = null;
    target.repeatGameEdit = null;
    target.autoApproveEdit = null;
  }
}

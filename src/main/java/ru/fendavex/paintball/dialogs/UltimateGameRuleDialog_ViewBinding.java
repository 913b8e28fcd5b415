/*
 * Fills the view fields of UltimateGameRuleDialog from a root view and clears them again, and it
 * is the class that ButterKnife.bind uses for that dialog. The constructor looks up each field's
 * view by id in the given root and casts it to the field's type. unbind() then sets every field
 * and the stored target back to null. A binding can be cleared only once.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class UltimateGameRuleDialog_ViewBinding implements Unbinder {
  /**
   * Holds the dialog until unbind() runs. Its null value afterwards is what marks the binding as
   * cleared.
   */
  private UltimateGameRuleDialog target;

  /**
   * Must run on the UI thread, after the layout containing every listed id has been inflated into
   * source.
   */
  @UiThread
  public UltimateGameRuleDialog_ViewBinding(UltimateGameRuleDialog target, View source) {
    this.target = target;

    // Fails with an exception naming the field when the id is missing from source or the view is
    // not the given type, instead of leaving the field null.
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameEdit'", EditText.class);
    target.gameBreakEdit = Utils.findRequiredViewAsType(source, R.id.gameBreak, "field 'gameBreakEdit'", EditText.class);
    target.brakeTimeEdit = Utils.findRequiredViewAsType(source, R.id.brakeTime, "field 'brakeTimeEdit'", EditText.class);
    target.timeoutTimeEdit = Utils.findRequiredViewAsType(source, R.id.timeoutTime, "field 'timeoutTimeEdit'", EditText.class);
    target.timeoutCountEdit = Utils.findRequiredViewAsType(source, R.id.timeoutCount, "field 'timeoutCountEdit'", EditText.class);
    target.techTimeoutTimeEdit = Utils.findRequiredViewAsType(source, R.id.techTimeoutTime, "field 'techTimeoutTimeEdit'", EditText.class);
    target.techTimeoutCountEdit = Utils.findRequiredViewAsType(source, R.id.techTimeoutCount, "field 'techTimeoutCountEdit'", EditText.class);
    target.scoreToWinEdit = Utils.findRequiredViewAsType(source, R.id.scoreToWin, "field 'scoreToWinEdit'", EditText.class);
    target.switchSideEdit = Utils.findRequiredViewAsType(source, R.id.switchSide, "field 'switchSideEdit'", EditText.class);
    target.fieldPointsEdit = Utils.findRequiredViewAsType(source, R.id.fieldPoints, "field 'fieldPointsEdit'", EditText.class);
    target.fieldBonusPointsEdit = Utils.findRequiredViewAsType(source, R.id.fieldBonusPoints, "field 'fieldBonusPointsEdit'", EditText.class);
    target.eliminationPointsEdit = Utils.findRequiredViewAsType(source, R.id.eliminationPoints, "field 'eliminationPointsEdit'", EditText.class);
    target.killStreakEdit = Utils.findRequiredViewAsType(source, R.id.killStreak, "field 'killStreakEdit'", EditText.class);
    target.killStreakPointsEdit = Utils.findRequiredViewAsType(source, R.id.killStreakPoints, "field 'killStreakPointsEdit'", EditText.class);
    target.penaltyMinorEdit = Utils.findRequiredViewAsType(source, R.id.penaltyMinorEdit, "field 'penaltyMinorEdit'", EditText.class);
    target.penaltyMajorEdit = Utils.findRequiredViewAsType(source, R.id.penaltyMajorEdit, "field 'penaltyMajorEdit'", EditText.class);
    target.penaltyGrossEdit = Utils.findRequiredViewAsType(source, R.id.penaltyGrossEdit, "field 'penaltyGrossEdit'", EditText.class);
    target.penaltyFalseEdit = Utils.findRequiredViewAsType(source, R.id.penaltyFalseEdit, "field 'penaltyFalseEdit'", EditText.class);
    target.welcomeCheck = Utils.findRequiredViewAsType(source, R.id.welcomeCheck, "field 'welcomeCheck'", CheckBox.class);
    // The only binding that is neither an EditText nor a CheckBox. The dialog fills its adapter
    // after binding.
    target.buzzerStyle = Utils.findRequiredViewAsType(source, R.id.buzzerStyle, "field 'buzzerStyle'", Spinner.class);
    target.generatePdfCheck = Utils.findRequiredViewAsType(source, R.id.generatePdfCheck, "field 'generatePdfCheck'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UltimateGameRuleDialog target = this.target;
    // A second call lands here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that even a partly run unbind() counts as done.
    this.target = null;

    // Dropping the references lets the views be collected while the fragment object lives on.
    target.nameEdit = null;
    target.gameBreakEdit = null;
    target.brakeTimeEdit = null;
    target.timeoutTimeEdit = null;
    target.timeoutCountEdit = null;
    target.techTimeoutTimeEdit = null;
    target.techTimeoutCountEdit = null;
    target.scoreToWinEdit = null;
    target.switchSideEdit = null;
    target.fieldPointsEdit = null;
    target.fieldBonusPointsEdit = null;
    target.eliminationPointsEdit = null;
    target.killStreakEdit = null;
    target.killStreakPointsEdit = null;
    target.penaltyMinorEdit = null;
    target.penaltyMajorEdit = null;
    target.penaltyGrossEdit = null;
    target.penaltyFalseEdit = null;
    target.welcomeCheck = null;
    target.buzzerStyle = null;
    target.generatePdfCheck = null;
  }
}

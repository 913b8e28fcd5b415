/*
 * Connects GameRuleDialog's view fields and click handlers to a view hierarchy, and later
 * disconnects them. The constructor looks up each view by id in source, checks its type and
 * assigns it to the matching field of target. It also gives the three checkboxes listeners that
 * call the dialog's overTimeClick, oooOvertimeClick and penaltyBoxCheckClick. unbind nulls every
 * field and removes those listeners. It must follow the constructor and run only once, because a
 * second call throws.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class GameRuleDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. unbind sets it to null to mark the bindings as cleared.
   */
  private GameRuleDialog target;

  /**
   * The checkbox views are kept here so that unbind can still remove their listeners after the
   * dialog's own fields have been nulled.
   */
  private View overTimeCheckView;

  private View oooOvertimeCheckView;

  private View penaltyBoxCheckView;

  @UiThread
  public GameRuleDialog_ViewBinding(final GameRuleDialog target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes the lookup throw. The quoted description
    // appears only in that error message, so the layout must contain every id bound here.
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameEdit'", EditText.class);
    target.gameTimeEdit = Utils.findRequiredViewAsType(source, R.id.gameTime, "field 'gameTimeEdit'", EditText.class);
    target.gameTimeUnitSpinner = Utils.findRequiredViewAsType(source, R.id.gameTimeUnit, "field 'gameTimeUnitSpinner'", Spinner.class);
    target.gameBreakEdit = Utils.findRequiredViewAsType(source, R.id.gameBreak, "field 'gameBreakEdit'", EditText.class);
    target.brakeTimeEdit = Utils.findRequiredViewAsType(source, R.id.brakeTime, "field 'brakeTimeEdit'", EditText.class);
    target.timeoutTimeEdit = Utils.findRequiredViewAsType(source, R.id.timeoutTime, "field 'timeoutTimeEdit'", EditText.class);
    target.timeoutCountEdit = Utils.findRequiredViewAsType(source, R.id.timeoutCount, "field 'timeoutCountEdit'", EditText.class);
    target.scoreToWinEdit = Utils.findRequiredViewAsType(source, R.id.scoreToWin, "field 'scoreToWinEdit'", EditText.class);
    target.scoreDifferenceEdit = Utils.findRequiredViewAsType(source, R.id.scoreDifference, "field 'scoreDifferenceEdit'", EditText.class);
    target.switchSideEdit = Utils.findRequiredViewAsType(source, R.id.switchSide, "field 'switchSideEdit'", EditText.class);
    // Views that also carry a handler are found as plain Views and then cast separately. Their
    // description names both the field and the method, so a failure identifies both.
    view = Utils.findRequiredView(source, R.id.overTimeCheck, "field 'overTimeCheck' and method 'overTimeClick'");
    target.overTimeCheck = Utils.castView(view, R.id.overTimeCheck, "field 'overTimeCheck'", CheckBox.class);
    overTimeCheckView = view;
    // The debouncing listener forwards the click to the dialog's handler but drops clicks that
    // arrive while an earlier one is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.overTimeClick();
      }
    });
    target.overTimeEdit = Utils.findRequiredViewAsType(source, R.id.overTimeEdit, "field 'overTimeEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ooo_overtimeCheck, "field 'oooOvertimeCheck' and method 'oooOvertimeClick'");
    target.oooOvertimeCheck = Utils.castView(view, R.id.ooo_overtimeCheck, "field 'oooOvertimeCheck'", CheckBox.class);
    oooOvertimeCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oooOvertimeClick();
      }
    });
    target.oooOvertimeEdit = Utils.findRequiredViewAsType(source, R.id.ooo_overtimeEdit, "field 'oooOvertimeEdit'", EditText.class);
    target.penaltyMinorEdit = Utils.findRequiredViewAsType(source, R.id.penaltyMinorEdit, "field 'penaltyMinorEdit'", EditText.class);
    target.penaltyMajorEdit = Utils.findRequiredViewAsType(source, R.id.penaltyMajorEdit, "field 'penaltyMajorEdit'", EditText.class);
    target.penaltyGrossEdit = Utils.findRequiredViewAsType(source, R.id.penaltyGrossEdit, "field 'penaltyGrossEdit'", EditText.class);
    target.gameMinimalPointBreak = Utils.findRequiredViewAsType(source, R.id.gameMinimalPointBreak, "field 'gameMinimalPointBreak'", EditText.class);
    // Bound as a plain View because the dialog only changes its visibility.
    target.penaltyBoxPanel = Utils.findRequiredView(source, R.id.penaltyBoxPanel, "field 'penaltyBoxPanel'");
    view = Utils.findRequiredView(source, R.id.penaltyBoxCheck, "field 'penaltyBoxCheck' and method 'penaltyBoxCheckClick'");
    target.penaltyBoxCheck = Utils.castView(view, R.id.penaltyBoxCheck, "field 'penaltyBoxCheck'", CheckBox.class);
    penaltyBoxCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.penaltyBoxCheckClick();
      }
    });
    target.repeatGameEdit = Utils.findRequiredViewAsType(source, R.id.gameRepeat, "field 'repeatGameEdit'", EditText.class);
    target.autoApproveEdit = Utils.findRequiredViewAsType(source, R.id.gameAutoApprove, "field 'autoApproveEdit'", EditText.class);
    target.generatePdfCheck = Utils.findRequiredViewAsType(source, R.id.generatePdfCheck, "field 'generatePdfCheck'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameRuleDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind call hits the check above and throws.
    this.target = null;

    target.nameEdit = null;
    target.gameTimeEdit = null;
    target.gameTimeUnitSpinner = null;
    target.gameBreakEdit = null;
    target.brakeTimeEdit = null;
    target.timeoutTimeEdit = null;
    target.timeoutCountEdit = null;
    target.scoreToWinEdit = null;
    target.scoreDifferenceEdit = null;
    target.switchSideEdit = null;
    target.overTimeCheck = null;
    target.overTimeEdit = null;
    target.oooOvertimeCheck = null;
    target.oooOvertimeEdit = null;
    target.penaltyMinorEdit = null;
    target.penaltyMajorEdit = null;
    target.penaltyGrossEdit = null;
    target.gameMinimalPointBreak = null;
    target.penaltyBoxPanel = null;
    target.penaltyBoxCheck = null;
    target.repeatGameEdit = null;
    target.autoApproveEdit = null;
    target.generatePdfCheck = null;

    // Removing the listeners drops their references to the dialog, so the views no longer call
    // into a dialog whose fields are null.
    overTimeCheckView.setOnClickListener(null);
    overTimeCheckView = null;
    oooOvertimeCheckView.setOnClickListener(null);
    oooOvertimeCheckView = null;
    penaltyBoxCheckView.setOnClickListener(null);
    penaltyBoxCheckView = null;
  }
}

/*
 * Connects the views of a ClassicGameRuleDialog layout to that dialog's fields and later releases
 * them. The constructor finds each required view by id in the given root, casts it to the field's
 * type and stores it on the target. The penalty-box check box also gets a click listener that
 * calls the dialog's penaltyBoxCheckClick. unbind clears every field and that listener, and it may
 * run only once for each binding object.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class ClassicGameRuleDialog_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields are filled. unbind sets it to null, and that is how a second unbind is
   * detected.
   */
  private ClassicGameRuleDialog target;

  /**
   * Kept only so unbind can detach the click listener from the penalty-box check box, which the
   * dialog also holds as a field.
   */
  private View penaltyBoxCheckView;

  public ClassicGameRuleDialog_ViewBinding(final ClassicGameRuleDialog target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if the id is missing from source or the view has
    // another type. The exception names the quoted field, so a layout change fails here rather
    // than as a null later.
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameEdit'", EditText.class);
    target.playersCountEdit = Utils.findRequiredViewAsType(source, R.id.playersCount, "field 'playersCountEdit'", EditText.class);
    target.gameTimeEdit = Utils.findRequiredViewAsType(source, R.id.gameTime, "field 'gameTimeEdit'", EditText.class);
    target.gameTimeUnitSpinner = Utils.findRequiredViewAsType(source, R.id.gameTimeUnit, "field 'gameTimeUnitSpinner'", Spinner.class);
    target.gameBreakEdit = Utils.findRequiredViewAsType(source, R.id.gameBreak, "field 'gameBreakEdit'", EditText.class);
    target.dualFlagCheck = Utils.findRequiredViewAsType(source, R.id.dualFlagCheck, "field 'dualFlagCheck'", CheckBox.class);
    target.flagPullPointsEdit = Utils.findRequiredViewAsType(source, R.id.flagPullPoints, "field 'flagPullPointsEdit'", EditText.class);
    target.flagHangPointsEdit = Utils.findRequiredViewAsType(source, R.id.flagHangPoints, "field 'flagHangPointsEdit'", EditText.class);
    target.bodiesAlivePointsEdit = Utils.findRequiredViewAsType(source, R.id.bodiesAlivePoints, "field 'bodiesAlivePointsEdit'", EditText.class);
    target.bodiesEliminatedPointsEdit = Utils.findRequiredViewAsType(source, R.id.bodiesEliminatedPoints, "field 'bodiesEliminatedPointsEdit'", EditText.class);
    target.penaltyMinorEdit = Utils.findRequiredViewAsType(source, R.id.penaltyMinorEdit, "field 'penaltyMinorEdit'", EditText.class);
    target.penaltyMajorEdit = Utils.findRequiredViewAsType(source, R.id.penaltyMajorEdit, "field 'penaltyMajorEdit'", EditText.class);
    target.penaltyGrossEdit = Utils.findRequiredViewAsType(source, R.id.penaltyGrossEdit, "field 'penaltyGrossEdit'", EditText.class);
    // penaltyBoxPanel is typed as a plain View, so it needs no cast.
    target.penaltyBoxPanel = Utils.findRequiredView(source, R.id.penaltyBoxPanel, "field 'penaltyBoxPanel'");
    // The view is fetched once, then cast for the field and given the listener, so the field and
    // the click target are the same widget.
    view = Utils.findRequiredView(source, R.id.penaltyBoxCheck, "field 'penaltyBoxCheck' and method 'penaltyBoxCheckClick'");
    target.penaltyBoxCheck = Utils.castView(view, R.id.penaltyBoxCheck, "field 'penaltyBoxCheck'", CheckBox.class);
    penaltyBoxCheckView = view;
    // DebouncingOnClickListener filters out repeated clicks that come in quick succession, so a
    // burst of taps runs penaltyBoxCheckClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.penaltyBoxCheckClick();
      }
    });
    target.generatePdfCheck = Utils.findRequiredViewAsType(source, R.id.generatePdfCheck, "field 'generatePdfCheck'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ClassicGameRuleDialog target = this.target;
    // The target is copied to a local and the field is nulled first, so a second call throws
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEdit = null;
    target.playersCountEdit = null;
    target.gameTimeEdit = null;
    target.gameTimeUnitSpinner = null;
    target.gameBreakEdit = null;
    target.dualFlagCheck = null;
    target.flagPullPointsEdit = null;
    target.flagHangPointsEdit = null;
    target.bodiesAlivePointsEdit = null;
    target.bodiesEliminatedPointsEdit = null;
    target.penaltyMinorEdit = null;
    target.penaltyMajorEdit = null;
    target.penaltyGrossEdit = null;
    target.penaltyBoxPanel = null;
    target.penaltyBoxCheck = null;
    target.generatePdfCheck = null;

    // Removing the listener drops the anonymous class's reference to the target, so the view no
    // longer keeps the dialog reachable.
    penaltyBoxCheckView.setOnClickListener(null);
    penaltyBoxCheckView = null;
  }
}

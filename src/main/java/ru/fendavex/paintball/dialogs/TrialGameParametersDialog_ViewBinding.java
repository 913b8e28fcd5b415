/*
 * Connects TrialGameParametersDialog to its inflated layout. The constructor fills singleParam and
 * attaches a listener to each of the schedule, OK, cancel and save buttons, keeping each button in
 * a field. The listeners call the dialog's package-private handlers. A second unbind throws.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

/**
 * Binds singleParam and routes the four button clicks to the dialog's handlers. unbind detaches
 * all of them.
 */
public class TrialGameParametersDialog_ViewBinding implements Unbinder {
  private TrialGameParametersDialog target;

  /**
   * This field and the next three hold the schedule, OK, cancel and save buttons only so that
   * unbind can remove their listeners.
   */
  private View view2131362424;

  private View view2131362315;

  private View view2131361922;

  private View viewSaveButton;

  public TrialGameParametersDialog_ViewBinding(TrialGameParametersDialog target, View source) {
    this.target = target;

    View view;
    target.singleParam = Utils.findRequiredViewAsType(source, R.id.singleParam, "field 'singleParam'", TrialGameParameterView.class);
    view = Utils.findRequiredView(source, R.id.schedule_button, "method 'onScheduleClick'");
    view2131362424 = view;
    // DebouncingOnClickListener ignores a further click that comes before its reset runs on the
    // main thread. A quick double tap therefore does not run a handler twice, for example
    // dismissing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScheduleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'okClick'");
    view2131362315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancelClick'");
    view2131361922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_button, "method 'onSaveClick'");
    viewSaveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @Override
  public void unbind() {
    TrialGameParametersDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes the null check above reject a repeated
    // unbind.
    this.target = null;

    target.singleParam = null;

    // Removing the listeners stops the buttons from keeping the dialog reachable through the
    // anonymous classes, which capture target.
    view2131362424.setOnClickListener(null);
    view2131362424 = null;
    view2131362315.setOnClickListener(null);
    view2131362315 = null;
    view2131361922.setOnClickListener(null);
    view2131361922 = null;
    viewSaveButton.setOnClickListener(null);
    viewSaveButton = null;
  }
}

/*
 * Unbinder that binds the dialog's parameter view and wires the OK and Cancel buttons to okClick
 * and onCancelClick through Butterknife's debouncing listener, which drops clicks that arrive in
 * quick succession. The button views are kept in fields so unbind can remove their listeners, and
 * unbind may run only once.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class AttackGameParametersDialog_ViewBinding implements Unbinder {
  private AttackGameParametersDialog target;

  /**
   * Held only so unbind can detach its click listener.
   */
  private View view2131558482;

  private View view2131558483;

  public AttackGameParametersDialog_ViewBinding(final AttackGameParametersDialog target,
      View source) {
    this.target = target;

    View view;
    target.singleParam = Utils.findRequiredViewAsType(source, R.id.singleParam, "field 'singleParam'", AttackGameParameterView.class);
    // The quoted text names the handler method in the error Butterknife raises if the button is
    // missing.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'okClick'");
    view2131558482 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancelClick'");
    view2131558483 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    AttackGameParametersDialog target = this.target;
    // A second unbind call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.singleParam = null;

    // Removing the listeners drops their references to the dialog fragment, then the held views
    // are released.
    view2131558482.setOnClickListener(null);
    view2131558482 = null;
    view2131558483.setOnClickListener(null);
    view2131558483 = null;
  }
}

/*
 * Connects CustomerDialog's four input views to its fields, routes OK and cancel clicks to okClick
 * and cancelClick, and clears all of it in unbind.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class CustomerDialog_ViewBinding implements Unbinder {
  private CustomerDialog target;

  /**
   * Held only to detach the OK listener in unbind, because the dialog has no field for this
   * button.
   */
  private View okButtonView;

  private View cancelButtonView;

  public CustomerDialog_ViewBinding(final CustomerDialog target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'etPhone'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'etEmail'", EditText.class);
    target.ckCompany = Utils.findRequiredViewAsType(source, R.id.company, "field 'ckCompany'", CheckBox.class);
    // Both buttons are required. A layout without either id makes binding throw, and the message
    // names the method the button was meant for.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'okClick'");
    okButtonView = view;
    // The debounced listener filters out rapid repeat taps, so a quick double tap runs okClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'cancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    CustomerDialog target = this.target;
    // Guards against a second unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etPhone = null;
    target.etEmail = null;
    target.ckCompany = null;

    // Clearing both listeners drops their references to the dialog.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}

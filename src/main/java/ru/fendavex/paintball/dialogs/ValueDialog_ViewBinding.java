/*
 * Wires a ValueDialog to its inflated views: the constructor finds the edit field and both buttons
 * by id, throwing if one is absent, and routes their clicks to okClick and cancelClick through
 * debouncing listeners. unbind reverses this once, so that the views no longer hold the dialog.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class ValueDialog_ViewBinding implements Unbinder {
  private ValueDialog target;

  private View okButtonView;

  private View cancelButtonView;

  public ValueDialog_ViewBinding(final ValueDialog target, View source) {
    this.target = target;

    View view;
    target.mValueEdit = Utils.findRequiredViewAsType(source, R.id.valueEdit, "field 'mValueEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'okClick'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.okClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'cancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    ValueDialog target = this.target;
    // target is nulled by the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mValueEdit = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}

/*
 * Assigns FlagGameParametersDialog's singleParam and routes clicks on the OK and cancel buttons to
 * okClick and onCancelClick. It keeps the button views so that unbind can remove their listeners.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class FlagGameParametersDialog_ViewBinding implements Unbinder {
  private FlagGameParametersDialog target;

  private View viewOkButton;

  private View viewCancelButton;

  public FlagGameParametersDialog_ViewBinding(final FlagGameParametersDialog target, View source) {
    this.target = target;

    View view;
    target.singleParam = Utils.findRequiredViewAsType(source, R.id.singleParam, "field 'singleParam'", FlagGameParameterView.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'okClick'");
    viewOkButton = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending,
    // so a double tap does not run okClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.okClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancelClick'");
    viewCancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    FlagGameParametersDialog target = this.target;
    // A second unbind throws instead of clearing fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.singleParam = null;

    // Removing the listeners stops the buttons from keeping a reference to the dialog fragment
    // after unbinding.
    viewOkButton.setOnClickListener(null);
    viewOkButton = null;
    viewCancelButton.setOnClickListener(null);
    viewCancelButton = null;
  }
}

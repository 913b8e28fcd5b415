/*
 * Connects ClassicGameParametersDialog to its layout: it binds the embedded parameter view and
 * sends the ok, choose and cancel buttons to okClick, onChooseClick and onCancelClick. It uses
 * DebouncingOnClickListener, which ignores repeated clicks in quick succession. The button views
 * are kept in fields so that unbind can remove their listeners and drop the references to the
 * dialog.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class ClassicGameParametersDialog_ViewBinding implements Unbinder {
  private ClassicGameParametersDialog target;

  /**
   * Kept only so unbind can remove the listener set below.
   */
  private View okButtonView;

  private View chooseButtonView;

  private View cancelButtonView;

  /**
   * target is final because the anonymous click listeners capture it.
   */
  public ClassicGameParametersDialog_ViewBinding(final ClassicGameParametersDialog target,
      View source) {
    this.target = target;

    target.singleParam = Utils.findRequiredViewAsType(source, R.id.singleParam, "field 'singleParam'", ClassicGameParameterView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'okClick'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.okClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_button, "method 'onChooseClick'");
    chooseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChooseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    ClassicGameParametersDialog target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.singleParam = null;

    // Removing the listeners stops the buttons from holding on to the dialog through the anonymous
    // classes.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    chooseButtonView.setOnClickListener(null);
    chooseButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}

/*
 * Binds UltimateGameParametersDialog's radio group and two parameter blocks to views found in the
 * inflated dialog layout, and routes the OK and cancel buttons to okClick and onCancelClick. Both
 * button listeners are DebouncingOnClickListener instances, which ignore a second click that
 * arrives before the first has been handled, so a fast double tap on OK does not submit twice. The
 * button views are kept so that unbind can remove their listeners. After unbind the dialog's
 * fields are null, and a second unbind throws.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class UltimateGameParametersDialog_ViewBinding implements Unbinder {
  private UltimateGameParametersDialog target;

  private View okButtonView;

  private View cancelButtonView;

  public UltimateGameParametersDialog_ViewBinding(final UltimateGameParametersDialog target,
      View source) {
    this.target = target;

    View view;
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.gameType, "field 'radioGroup'", RadioGroup.class);
    target.singleParam = Utils.findRequiredViewAsType(source, R.id.singleParam, "field 'singleParam'", UltimateGameParameterView.class);
    target.dualParam = Utils.findRequiredViewAsType(source, R.id.dualParam, "field 'dualParam'", UltimateGameParameterView.class);
    // The description names the method, so a missing button produces an error that mentions
    // okClick.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'okClick'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.okClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    UltimateGameParametersDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.singleParam = null;
    target.dualParam = null;

    // Removing the listeners drops the anonymous classes that still reference the dialog.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}

/*
 * ButterKnife binding for UnlockScreenView. It binds the code field and attaches a click listener
 * to the action view that calls onActionClicked. It keeps that view so that unbind can detach the
 * listener and clear the field.
 */
package ru.fendavex.paintball.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class UnlockScreenView_ViewBinding implements Unbinder {
  private UnlockScreenView target;

  /**
   * Held only so that unbind can remove the listener set on it.
   */
  private View actionView;

  public UnlockScreenView_ViewBinding(UnlockScreenView target) {
    this(target, target);
  }

  public UnlockScreenView_ViewBinding(final UnlockScreenView target, View source) {
    this.target = target;

    target.codeEt = Utils.findRequiredViewAsType(source, R.id.code, "field 'codeEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.action, "method 'onActionClicked'");
    actionView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled, which limits duplicate unlock requests from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onActionClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UnlockScreenView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeEt = null;

    actionView.setOnClickListener(null);
    actionView = null;
  }
}

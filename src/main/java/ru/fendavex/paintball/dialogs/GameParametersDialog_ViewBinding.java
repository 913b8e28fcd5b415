/*
 * Connects a GameParametersDialog to its layout through ButterKnife. The constructor stores the
 * mode radio group and the two parameter forms in the dialog's fields. It routes the OK, Save,
 * Choose and Cancel buttons to okClick, onSaveClick, onChooseClick and onCancelClick. unbind
 * clears the fields and the listeners, and may run only once.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class GameParametersDialog_ViewBinding implements Unbinder {
  private GameParametersDialog target;

  private View view7f0b0118;

  private View view7f0b019b;

  private View view7f0b0140;

  private View view7f0b00da;

  /**
   * Every lookup is required, so the layout must contain all seven ids. singleParam and dualParam
   * must be GameParameterView instances, or the typed lookup throws.
   */
  public GameParametersDialog_ViewBinding(GameParametersDialog target, View source) {
    this.target = target;

    View view;
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.gameType, "field 'radioGroup'", RadioGroup.class);
    target.singleParam = Utils.findRequiredViewAsType(source, R.id.singleParam, "field 'singleParam'", GameParameterView.class);
    target.dualParam = Utils.findRequiredViewAsType(source, R.id.dualParam, "field 'dualParam'", GameParameterView.class);
    // Each button's view is kept in a field so that unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'okClick'");
    view7f0b0118 = view;
    // The debouncing listener drops a click that follows another too closely, so OK does not run
    // twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_button, "method 'onSaveClick'");
    view7f0b019b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_button, "method 'onChooseClick'");
    view7f0b0140 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancelClick'");
    view7f0b00da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    GameParametersDialog target = this.target;
    // A second call to unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.singleParam = null;
    target.dualParam = null;

    // Clearing the listeners makes the buttons drop their references to the dialog.
    view7f0b0118.setOnClickListener(null);
    view7f0b0118 = null;
    view7f0b019b.setOnClickListener(null);
    view7f0b019b = null;
    view7f0b0140.setOnClickListener(null);
    view7f0b0140 = null;
    view7f0b00da.setOnClickListener(null);
    view7f0b00da = null;
  }
}

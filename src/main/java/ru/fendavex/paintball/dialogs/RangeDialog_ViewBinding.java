/*
 * Connects a RangeDialog to its layout: the constructor finds the begin and end TextViews, stores
 * them in the target's fields, and attaches debounced click listeners on those two views and on
 * the OK and cancel buttons, each forwarding to a method of the target. unbind undoes all of this
 * once and throws if it is called again.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class RangeDialog_ViewBinding implements Unbinder {
  private RangeDialog target;

  /**
   * Each view is kept so unbind can remove the click listener set on it.
   */
  private View view7f0a0256;

  private View view7f0a0257;

  private View view7f0a020b;

  private View view7f0a0082;

  /**
   * findRequiredView fails with an exception naming the field or method from its description
   * string when the id is missing from source.
   */
  public RangeDialog_ViewBinding(final RangeDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.range_begin, "field 'mBeginView' and method 'rangeBeginClick'");
    target.mBeginView = Utils.castView(view, R.id.range_begin, "field 'mBeginView'", TextView.class);
    view7f0a0256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rangeBeginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.range_end, "field 'mEndView' and method 'rangeEndClick'");
    target.mEndView = Utils.castView(view, R.id.range_end, "field 'mEndView'", TextView.class);
    view7f0a0257 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rangeEndClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'okClick'");
    view7f0a020b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'cancelClick'");
    view7f0a0082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
  }

  /**
   * The target is cleared first, so a second call hits the null check and throws instead of
   * detaching twice.
   */
  @Override
  public void unbind() {
    RangeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBeginView = null;
    target.mEndView = null;

    view7f0a0256.setOnClickListener(null);
    view7f0a0256 = null;
    view7f0a0257.setOnClickListener(null);
    view7f0a0257 = null;
    view7f0a020b.setOnClickListener(null);
    view7f0a020b = null;
    view7f0a0082.setOnClickListener(null);
    view7f0a0082 = null;
  }
}

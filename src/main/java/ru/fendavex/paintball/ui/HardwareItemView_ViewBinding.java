/*
 * Finds the title, value and check views of a HardwareItemView by id and assigns them to its
 * fields, then nulls them on unbind. A missing id, or a view of the wrong class, fails the lookup
 * during construction.
 */
package ru.fendavex.paintball.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class HardwareItemView_ViewBinding implements Unbinder {
  private HardwareItemView target;

  public HardwareItemView_ViewBinding(HardwareItemView target) {
    // The view is its own source, so the ids are searched among its descendants.
    this(target, target);
  }

  public HardwareItemView_ViewBinding(HardwareItemView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    HardwareItemView target = this.target;
    // target is nulled first, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.value = null;
    target.check = null;
  }
}

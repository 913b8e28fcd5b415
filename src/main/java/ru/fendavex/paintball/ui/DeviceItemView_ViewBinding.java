/*
 * Looks up the title, value, check and battery child views of a DeviceItemView by id and stores
 * them in its fields, then nulls those fields again on unbind. The binding holds its target only
 * between construction and unbind. A missing view, or one of the wrong class, makes the lookup
 * fail at once.
 */
package ru.fendavex.paintball.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class DeviceItemView_ViewBinding implements Unbinder {
  private DeviceItemView target;

  public DeviceItemView_ViewBinding(DeviceItemView target) {
    // The view itself is the source, so the four ids are searched for among its own descendants.
    this(target, target);
  }

  public DeviceItemView_ViewBinding(DeviceItemView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", AppCompatImageView.class);
    target.battery = Utils.findRequiredViewAsType(source, R.id.battery, "field 'battery'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    DeviceItemView target = this.target;
    // target is set to null before the fields are cleared, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.value = null;
    target.check = null;
    target.battery = null;
  }
}

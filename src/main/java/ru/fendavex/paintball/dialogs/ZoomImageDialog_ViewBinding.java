/*
 * Binds ZoomImageDialog's PhotoView from the inflated view by id, failing if it is absent or of
 * another type. unbind clears that field, and a second unbind throws because the target is already
 * cleared.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

import uk.co.senab.photoview.PhotoView;

public class ZoomImageDialog_ViewBinding implements Unbinder {
  private ZoomImageDialog target;

  public ZoomImageDialog_ViewBinding(ZoomImageDialog target, View source) {
    this.target = target;

    target.photoView = Utils.findRequiredViewAsType(source, R.id.image, "field 'photoView'", PhotoView.class);
  }

  @Override
  public void unbind() {
    ZoomImageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
  }
}

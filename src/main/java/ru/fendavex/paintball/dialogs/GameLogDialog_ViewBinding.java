/*
 * Connects a GameLogDialog to its layout through ButterKnife. The constructor finds the list,
 * empty and content views and stores them in the dialog's fields, then routes the close and cancel
 * buttons to onCloseClicked and onCancelClicked. unbind undoes all of this and may run only once.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class GameLogDialog_ViewBinding implements Unbinder {
  private GameLogDialog target;

  private View view7f0b0140;

  private View view7f0b0107;

  /**
   * Each required lookup throws if its id is missing from source, so the layout must contain all
   * five ids.
   */
  public GameLogDialog_ViewBinding(final GameLogDialog target, View source) {
    this.target = target;

    View view;
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", ListView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", LinearLayout.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onCloseClicked'");
    view7f0b0140 = view;
    // The debouncing listener drops a click that follows another too closely, so one double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancelClicked'");
    view7f0b0107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GameLogDialog target = this.target;
    // A second call to unbind fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mEmpty = null;
    target.mContent = null;

    // The listeners are removed so the buttons stop holding the dialog through their anonymous
    // listeners.
    view7f0b0140.setOnClickListener(null);
    view7f0b0140 = null;
    view7f0b0107.setOnClickListener(null);
    view7f0b0107 = null;
  }
}

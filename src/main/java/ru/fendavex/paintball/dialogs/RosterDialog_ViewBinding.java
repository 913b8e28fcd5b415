/*
 * Connects a RosterDialog to its layout. The three view fields of the dialog are filled by id, and
 * btnClose, btnRefresh and btnCancel get click listeners that forward to onCloseClicked,
 * onRefreshClicked and onCancelClick. unbind may be called once; it nulls those fields and removes
 * the three listeners.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class RosterDialog_ViewBinding implements Unbinder {
  private RosterDialog target;

  private View view7f0a006c;

  private View view7f0a006e;

  private View view7f0a006a;

  @UiThread
  public RosterDialog_ViewBinding(final RosterDialog target, View source) {
    this.target = target;

    View view;
    target.lvGameList = Utils.findRequiredViewAsType(source, R.id.lvGameList, "field 'lvGameList'", ListView.class);
    target.tvEmptyList = Utils.findRequiredViewAsType(source, R.id.tvEmptyList, "field 'tvEmptyList'", TextView.class);
    // loadProgress is fetched with findRequiredView and no type check, since the target field is a
    // plain View.
    target.pbTournamentLoadProgress = Utils.findRequiredView(source, R.id.loadProgress, "field 'pbTournamentLoadProgress'");
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onCloseClicked'");
    view7f0a006c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRefresh, "method 'onRefreshClicked'");
    view7f0a006e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancelClick'");
    view7f0a006a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The listeners capture the dialog, so removing them below releases it from the buttons. A
    // second call throws because target is already null.
    RosterDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvGameList = null;
    target.tvEmptyList = null;
    target.pbTournamentLoadProgress = null;

    view7f0a006c.setOnClickListener(null);
    view7f0a006c = null;
    view7f0a006e.setOnClickListener(null);
    view7f0a006e = null;
    view7f0a006a.setOnClickListener(null);
    view7f0a006a = null;
  }
}

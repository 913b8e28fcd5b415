/*
 * Wires a LifePenaltyHolder to its inflated row. The constructor looks up the title, inc and dec
 * views inside source and stores the title as the holder's mTitleView. It gives each of the three
 * views a debounced click listener that forwards to onTitleClick, onIncClick or onDecClick. The
 * three view fields keep those views so unbind can detach the listeners later. unbind may run
 * once, and afterwards the holder's title field is null.
 */
package ru.fendavex.paintball.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class UpdatedTeamView$LifePenaltyHolder_ViewBinding implements Unbinder {
  private UpdatedTeamView.LifePenaltyHolder target;

  private View view2131361979;

  private View view2131362126;

  private View view2131362623;

  public UpdatedTeamView$LifePenaltyHolder_ViewBinding(final UpdatedTeamView.LifePenaltyHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception if the row has no view with this id, so the row
    // layout must contain title, inc and dec views.
    view = Utils.findRequiredView(source, R.id.title, "field 'mTitleView' and method 'onTitleClick'");
    target.mTitleView = Utils.castView(view, R.id.title, "field 'mTitleView'", TextView.class);
    view2131362623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.inc, "method 'onIncClick'");
    view2131362126 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIncClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dec, "method 'onDecClick'");
    view2131361979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDecClick();
      }
    });
  }

  @Override
  public void unbind() {
    UpdatedTeamView.LifePenaltyHolder target = this.target;
    // A second unbind call is rejected here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;

    view2131362623.setOnClickListener(null);
    view2131362623 = null;
    view2131362126.setOnClickListener(null);
    view2131362126 = null;
    view2131361979.setOnClickListener(null);
    view2131361979 = null;
  }
}

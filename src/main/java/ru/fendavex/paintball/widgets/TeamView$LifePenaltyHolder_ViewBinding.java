/*
 * Connects one life-penalty row to its holder. The constructor finds the title, increment and
 * decrement views in the row and stores the title in the holder's text field. It then routes
 * clicks on all three views to the holder's handlers through debounced listeners. unbind undoes
 * this once, clearing the field and all three listeners.
 */
package ru.fendavex.paintball.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class TeamView$LifePenaltyHolder_ViewBinding implements Unbinder {
  private TeamView.LifePenaltyHolder target;

  private View titleClickView;
  private View incView;
  private View decView;

  public TeamView$LifePenaltyHolder_ViewBinding(final TeamView.LifePenaltyHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title, "field 'mTitleView' and method 'onTitleClick'");
    target.mTitleView = Utils.castView(view, R.id.title, "field 'mTitleView'", TextView.class);
    // The view references are kept so unbind can detach the listeners later; the title view is
    // both a bound field and a click source.
    titleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.inc, "method 'onIncClick'");
    incView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIncClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dec, "method 'onDecClick'");
    decView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDecClick();
      }
    });
  }

  @Override
  public void unbind() {
    TeamView.LifePenaltyHolder target = this.target;
    // target is nulled just below, so reaching here with null means unbind was already called.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;

    titleClickView.setOnClickListener(null);
    titleClickView = null;
    incView.setOnClickListener(null);
    incView = null;
    decView.setOnClickListener(null);
    decView = null;
  }
}

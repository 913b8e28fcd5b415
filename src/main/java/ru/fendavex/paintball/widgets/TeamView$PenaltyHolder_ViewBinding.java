/*
 * Finds the round label and the inner container in an inflated round-penalty row and assigns them
 * to the holder's fields; unbind nulls both fields and throws if called a second time.
 */
package ru.fendavex.paintball.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class TeamView$PenaltyHolder_ViewBinding implements Unbinder {
  private TeamView.PenaltyHolder target;

  public TeamView$PenaltyHolder_ViewBinding(TeamView.PenaltyHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws instead of returning null when the id is missing or the view
    // has another type.
    target.mRoundView = Utils.findRequiredViewAsType(source, R.id.round, "field 'mRoundView'", TextView.class);
    target.mContainerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    TeamView.PenaltyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoundView = null;
    target.mContainerView = null;
  }
}

/*
 * Binds a PenaltyHolder to its row by looking up the round label and the container that later
 * receives one nested penalty row per penalty. Both lookups fail if the view is missing or has
 * another type, and unbind clears them once, throwing on a repeat call.
 */
package ru.fendavex.paintball.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class UpdatedTeamView$PenaltyHolder_ViewBinding implements Unbinder {
  private UpdatedTeamView.PenaltyHolder target;

  public UpdatedTeamView$PenaltyHolder_ViewBinding(UpdatedTeamView.PenaltyHolder target,
      View source) {
    this.target = target;

    target.mRoundView = Utils.findRequiredViewAsType(source, R.id.round, "field 'mRoundView'", TextView.class);
    target.mContainerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    UpdatedTeamView.PenaltyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoundView = null;
    target.mContainerView = null;
  }
}

/*
 * Fills the nine view fields of a team view from a source view and clears them again on unbind.
 * The one-argument constructor searches the team view itself. That works only after its layout has
 * been inflated into it, as the TeamView constructor does before binding. unbind nulls every field
 * and throws if called twice; after it, any setter that touches those fields would fail.
 */
package ru.fendavex.paintball.widgets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class TeamView_ViewBinding implements Unbinder {
  private TeamView target;

  public TeamView_ViewBinding(TeamView target) {
    // The team view is both the target and the root searched for the ids.
    this(target, target);
  }

  public TeamView_ViewBinding(TeamView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type.
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.scoreView = Utils.findRequiredViewAsType(source, R.id.score, "field 'scoreView'", TextView.class);
    target.penaltyTitleView = Utils.findRequiredViewAsType(source, R.id.scrollPenaltyTitle, "field 'penaltyTitleView'", TextView.class);
    target.roundPenaltyList = Utils.findRequiredViewAsType(source, R.id.roundPenaltyList, "field 'roundPenaltyList'", LinearLayout.class);
    target.lifePenaltyList = Utils.findRequiredViewAsType(source, R.id.lifePenaltyList, "field 'lifePenaltyList'", LinearLayout.class);
    target.timeoutAvailableView = Utils.findRequiredViewAsType(source, R.id.timeoutAvailable, "field 'timeoutAvailableView'", TextView.class);
    target.playersView = Utils.findRequiredViewAsType(source, R.id.players, "field 'playersView'", LinearLayout.class);
    target.scrollPenaltyList = Utils.findRequiredViewAsType(source, R.id.scrollPenaltyList, "field 'scrollPenaltyList'", ScrollView.class);
    target.scrollLifePenaltyList = Utils.findRequiredViewAsType(source, R.id.scrollLifePenaltyList, "field 'scrollLifePenaltyList'", ScrollView.class);
  }

  @Override
  public void unbind() {
    TeamView target = this.target;
    // target is nulled below, so null here marks a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.scoreView = null;
    target.penaltyTitleView = null;
    target.roundPenaltyList = null;
    target.lifePenaltyList = null;
    target.timeoutAvailableView = null;
    target.playersView = null;
    target.scrollPenaltyList = null;
    target.scrollLifePenaltyList = null;
  }
}

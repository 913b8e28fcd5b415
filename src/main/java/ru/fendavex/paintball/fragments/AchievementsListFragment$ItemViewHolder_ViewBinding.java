/*
 * Binds the eight TextViews of one achievements row to the fields of an
 * AchievementsListFragment.ItemViewHolder, and releases them again through ButterKnife's Unbinder.
 * The constructor fills every field from the row view at once. unbind clears them and can run only
 * once per binding.
 */
package ru.fendavex.paintball.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class AchievementsListFragment$ItemViewHolder_ViewBinding implements Unbinder {
  private AchievementsListFragment.ItemViewHolder target;

  @UiThread
  public AchievementsListFragment$ItemViewHolder_ViewBinding(AchievementsListFragment.ItemViewHolder target,
      View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is absent from source or the view is not a
    // TextView, and the quoted field name goes into that error message. A row layout that lacks
    // any of these ids therefore fails here, not later in setItem.
    target.teamTxt = Utils.findRequiredViewAsType(source, R.id.teamName, "field 'teamTxt'", TextView.class);
    target.positionTxt = Utils.findRequiredViewAsType(source, R.id.position, "field 'positionTxt'", TextView.class);
    target.winsTxt = Utils.findRequiredViewAsType(source, R.id.wins, "field 'winsTxt'", TextView.class);
    target.lossesTxt = Utils.findRequiredViewAsType(source, R.id.losses, "field 'lossesTxt'", TextView.class);
    target.differenceTxt = Utils.findRequiredViewAsType(source, R.id.difference, "field 'differenceTxt'", TextView.class);
    target.unbeatableTxt = Utils.findRequiredViewAsType(source, R.id.unbeatable, "field 'unbeatableTxt'", TextView.class);
    target.conquerorTxt = Utils.findRequiredViewAsType(source, R.id.conqueror, "field 'conquerorTxt'", TextView.class);
    target.strategistTxt = Utils.findRequiredViewAsType(source, R.id.strategist, "field 'strategistTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AchievementsListFragment.ItemViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind call finds null and throws instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teamTxt = null;
    target.positionTxt = null;
    target.winsTxt = null;
    target.lossesTxt = null;
    target.differenceTxt = null;
    target.unbeatableTxt = null;
    target.conquerorTxt = null;
    target.strategistTxt = null;
  }
}

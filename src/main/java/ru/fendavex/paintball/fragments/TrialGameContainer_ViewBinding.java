/*
 * Fills TrialGameContainer's pager and title strip fields from the inflated layout by id, and
 * clears them again in unbind.
 */
package ru.fendavex.paintball.fragments;

import android.view.View;

import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class TrialGameContainer_ViewBinding implements Unbinder {
  private TrialGameContainer target;

  public TrialGameContainer_ViewBinding(TrialGameContainer target, View source) {
    this.target = target;

    // Throws if a view with this id is missing or is not of the requested type.
    target.mGamePager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mGamePager'", ViewPager.class);
    target.mPagerTitleStrip = Utils.findRequiredViewAsType(source, R.id.pagerTitleStrip, "field 'mPagerTitleStrip'", PagerTitleStrip.class);
  }

  @Override
  public void unbind() {
    TrialGameContainer target = this.target;
    // Nulling target on the first call makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGamePager = null;
    target.mPagerTitleStrip = null;
  }
}

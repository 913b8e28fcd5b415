/*
 * Binds GameContainer's pager and title strip fields to the views with ids pager and
 * pagerTitleStrip in the inflated layout, failing if either is missing or of the wrong type, and
 * clears both fields on unbind.
 */
package ru.fendavex.paintball.fragments;

import android.view.View;

import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class GameContainer_ViewBinding implements Unbinder {
  private GameContainer target;

  public GameContainer_ViewBinding(GameContainer target, View source) {
    this.target = target;

    target.mGamePager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mGamePager'", ViewPager.class);
    target.mPagerTitleStrip = Utils.findRequiredViewAsType(source, R.id.pagerTitleStrip, "field 'mPagerTitleStrip'", PagerTitleStrip.class);
  }

  @Override
  public void unbind() {
    GameContainer target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGamePager = null;
    target.mPagerTitleStrip = null;
  }
}

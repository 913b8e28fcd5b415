/*
 * ButterKnife binding for FlagGameContainer: the constructor finds the pager and title strip in
 * the source view and assigns them to the fragment. findRequiredViewAsType throws if either view
 * is missing or has the wrong type.
 */
package ru.fendavex.paintball.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class FlagGameContainer_ViewBinding implements Unbinder {
  private FlagGameContainer target;

  @UiThread
  public FlagGameContainer_ViewBinding(FlagGameContainer target, View source) {
    this.target = target;

    target.mGamePager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mGamePager'", ViewPager.class);
    target.mPagerTitleStrip = Utils.findRequiredViewAsType(source, R.id.pagerTitleStrip, "field 'mPagerTitleStrip'", PagerTitleStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlagGameContainer target = this.target;
    // A binding can be undone only once; clearing target makes a second unbind fail here instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGamePager = null;
    target.mPagerTitleStrip = null;
  }
}

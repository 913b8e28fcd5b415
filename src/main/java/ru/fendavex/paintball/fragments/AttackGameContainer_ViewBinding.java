/*
 * Looks up the pager and PagerTitleStrip in an AttackGameContainer root view and assigns them to
 * its fields, implementing ButterKnife's Unbinder. A missing id or wrong view type throws during
 * binding. unbind nulls both fields once and throws IllegalStateException if called again.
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

public class AttackGameContainer_ViewBinding implements Unbinder {
  private AttackGameContainer target;

  @UiThread
  public AttackGameContainer_ViewBinding(AttackGameContainer target, View source) {
    this.target = target;

    target.mGamePager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mGamePager'", ViewPager.class);
    target.mPagerTitleStrip = Utils.findRequiredViewAsType(source, R.id.pagerTitleStrip, "field 'mPagerTitleStrip'", PagerTitleStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttackGameContainer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGamePager = null;
    target.mPagerTitleStrip = null;
  }
}

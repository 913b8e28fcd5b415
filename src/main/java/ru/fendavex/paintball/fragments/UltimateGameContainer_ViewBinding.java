/*
 * Fills UltimateGameContainer's pager, title strip and unlock screen fields from the inflated
 * layout by id, and sets all three back to null in unbind.
 */
package ru.fendavex.paintball.fragments;

import android.view.View;

import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.ui.UnlockScreenView;

public class UltimateGameContainer_ViewBinding implements Unbinder {
  private UltimateGameContainer target;

  public UltimateGameContainer_ViewBinding(UltimateGameContainer target, View source) {
    this.target = target;

    target.mGamePager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mGamePager'", ViewPager.class);
    target.mPagerTitleStrip = Utils.findRequiredViewAsType(source, R.id.pagerTitleStrip, "field 'mPagerTitleStrip'", PagerTitleStrip.class);
    // Throws if the unlockScreen id is absent or is not an UnlockScreenView, so every layout used
    // here must contain it.
    target.mUnlockScreenView = Utils.findRequiredViewAsType(source, R.id.unlockScreen, "field 'mUnlockScreenView'", UnlockScreenView.class);
  }

  @Override
  public void unbind() {
    UltimateGameContainer target = this.target;
    // Once target is cleared, a repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGamePager = null;
    target.mPagerTitleStrip = null;
    target.mUnlockScreenView = null;
  }
}

/*
 * Copies the pager and its title strip from the inflated layout into the fragment's fields,
 * failing if either id is absent or has the wrong type, and clears both fields again on unbind.
 */
package ru.fendavex.paintball.fragments;

import android.view.View;

import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class ClassicGameContainer_ViewBinding implements Unbinder {
  private ClassicGameContainer target;

  public ClassicGameContainer_ViewBinding(ClassicGameContainer target, View source) {
    this.target = target;

    target.mGamePager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mGamePager'", ViewPager.class);
    target.mPagerTitleStrip = Utils.findRequiredViewAsType(source, R.id.pagerTitleStrip, "field 'mPagerTitleStrip'", PagerTitleStrip.class);
  }

  @Override
  public void unbind() {
    ClassicGameContainer target = this.target;
    // Target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGamePager = null;
    target.mPagerTitleStrip = null;
  }
}

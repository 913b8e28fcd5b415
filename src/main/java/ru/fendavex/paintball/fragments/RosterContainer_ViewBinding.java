/*
 * Binds RosterContainer's pager and title strip fields to the views with matching ids in the given
 * layout, and sets them back to null on unbind.
 */
package ru.fendavex.paintball.fragments;

import android.view.View;

import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class RosterContainer_ViewBinding implements Unbinder {
  private RosterContainer target;

  public RosterContainer_ViewBinding(RosterContainer target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is absent or the view has another
    // type.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mPagerTitleStrip = Utils.findRequiredViewAsType(source, R.id.pagerTitleStrip, "field 'mPagerTitleStrip'", PagerTitleStrip.class);
  }

  @Override
  public void unbind() {
    RosterContainer target = this.target;
    // Unbinding a second time throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mPagerTitleStrip = null;
  }
}

/*
 * Looks up the empty and content LinearLayouts in an AchievementsListFragment root view and
 * assigns them to its fields, implementing ButterKnife's Unbinder. unbind nulls both fields and
 * clears its target first, so a repeated call throws IllegalStateException.
 */
package ru.fendavex.paintball.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class AchievementsListFragment_ViewBinding implements Unbinder {
  private AchievementsListFragment target;

  @UiThread
  public AchievementsListFragment_ViewBinding(AchievementsListFragment target, View source) {
    this.target = target;

    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", LinearLayout.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AchievementsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmpty = null;
    target.mContent = null;
  }
}

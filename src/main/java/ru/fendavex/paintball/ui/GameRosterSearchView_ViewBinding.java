/*
 * Finds the search field and progress bar of a GameRosterSearchView by id, assigns them to its
 * fields and nulls them on unbind. A missing view, or one of another class, fails the lookup at
 * once.
 */
package ru.fendavex.paintball.ui;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class GameRosterSearchView_ViewBinding implements Unbinder {
  private GameRosterSearchView target;

  public GameRosterSearchView_ViewBinding(GameRosterSearchView target) {
    this(target, target);
  }

  public GameRosterSearchView_ViewBinding(GameRosterSearchView target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.search, "field 'textView'", DelayAutoCompleteTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    GameRosterSearchView target = this.target;
    // target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.progressBar = null;
  }
}

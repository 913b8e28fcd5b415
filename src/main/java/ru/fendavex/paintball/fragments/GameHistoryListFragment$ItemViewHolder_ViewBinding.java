/*
 * Connects a game history row's views to the fields of its ItemViewHolder and routes upload button
 * clicks to the holder's onUploadBtnClicked. The constructor looks up each view by id in the row
 * and stores it. unbind reverses that work: it nulls every field and removes the click listener.
 * unbind may run only once per binding, and a second call throws.
 */
package ru.fendavex.paintball.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class GameHistoryListFragment$ItemViewHolder_ViewBinding implements Unbinder {
  private GameHistoryListFragment.ItemViewHolder target;

  /**
   * Holds the upload button view so unbind can remove its click listener after the target's fields
   * are cleared.
   */
  private View uploadBtnView;

  public GameHistoryListFragment$ItemViewHolder_ViewBinding(GameHistoryListFragment.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row layout or the view is not a
    // TextView, so a layout change that drops one of these ids fails right away.
    target.mDateView = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDateView'", TextView.class);
    target.mTimeRemaining = Utils.findRequiredViewAsType(source, R.id.timeRemaining, "field 'mTimeRemaining'", TextView.class);
    target.mTeam1NameView = Utils.findRequiredViewAsType(source, R.id.team1Name, "field 'mTeam1NameView'", TextView.class);
    target.mScoreView = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScoreView'", TextView.class);
    target.mTeam2NameView = Utils.findRequiredViewAsType(source, R.id.team2Name, "field 'mTeam2NameView'", TextView.class);
    // The button is looked up once as a plain View so the same reference can be cast into
    // mUploadBtn and also given the click listener.
    View view = Utils.findRequiredView(source, R.id.uploadBtn, "field 'mUploadBtn' and method 'onUploadBtnClicked'");
    target.mUploadBtn = Utils.castView(view, R.id.uploadBtn, "field 'mUploadBtn'", Button.class);
    uploadBtnView = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so a double tap does not start two
    // uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUploadBtnClicked();
      }
    });
    target.mUnfinishedGame = Utils.findRequiredViewAsType(source, R.id.unfinishedGame, "field 'mUnfinishedGame'", TextView.class);
  }

  @Override
  public void unbind() {
    GameHistoryListFragment.ItemViewHolder target = this.target;
    // A null target means unbind already ran. The second call is rejected rather than ignored.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mDateView = null;
    target.mTimeRemaining = null;
    target.mTeam1NameView = null;
    target.mScoreView = null;
    target.mTeam2NameView = null;
    target.mUploadBtn = null;
    target.mUnfinishedGame = null;

    // Removing the listener drops the anonymous listener's reference to the holder.
    uploadBtnView.setOnClickListener(null);
    uploadBtnView = null;
  }
}

/*
 * Connects ActiveTrialGameFragment's fields and click handlers to the views of its layout,
 * following its ButterKnife annotations. The constructor looks up each view by id, casts it to the
 * field's type and attaches a DebouncingOnClickListener that forwards to the fragment's handler.
 * unbind reverses this exactly once by nulling the fields and detaching the listeners. A missing
 * id or wrong view type makes the constructor throw rather than fail later.
 */
package ru.fendavex.paintball.game;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.widgets.UpdatedTeamView;

public class ActiveTrialGameFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind call is detected.
   */
  private ActiveTrialGameFragment target;

  /**
   * Click sources are kept apart from the fragment fields because the goggles button has no field
   * but its listener must still be cleared.
   */
  private View start1ClickView;
  private View start2ClickView;
  private View stop1ClickView;
  private View stop2ClickView;
  private View brakeTimeClickView;
  private View gogglesClickView;

  public ActiveTrialGameFragment_ViewBinding(final ActiveTrialGameFragment target, View source) {
    this.target = target;

    View view;
    target.teamView1 = Utils.findRequiredViewAsType(source, R.id.teamView1, "field 'teamView1'", UpdatedTeamView.class);
    target.teamView2 = Utils.findRequiredViewAsType(source, R.id.teamView2, "field 'teamView2'", UpdatedTeamView.class);
    // Each button is found once and serves both as the field value and as the click source.
    view = Utils.findRequiredView(source, R.id.team1Start, "field 'start1Button' and method 'start1ButtonClick'");
    target.start1Button = Utils.castView(view, R.id.team1Start, "field 'start1Button'", Button.class);
    start1ClickView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending,
    // so a double tap does not start twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start1ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.team2Start, "field 'start2Button' and method 'start2ButtonClick'");
    target.start2Button = Utils.castView(view, R.id.team2Start, "field 'start2Button'", Button.class);
    start2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start2ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.team1Stop, "field 'stop1Button' and method 'stop1ButtonClick'");
    target.stop1Button = Utils.castView(view, R.id.team1Stop, "field 'stop1Button'", Button.class);
    stop1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stop1ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.team2Stop, "field 'stop2Button' and method 'stop2ButtonClick'");
    target.stop2Button = Utils.castView(view, R.id.team2Stop, "field 'stop2Button'", Button.class);
    stop2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stop2ButtonClick();
      }
    });
    target.team1TimerView = Utils.findRequiredViewAsType(source, R.id.team1Timer, "field 'team1TimerView'", TextView.class);
    target.team2TimerView = Utils.findRequiredViewAsType(source, R.id.team2Timer, "field 'team2TimerView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.brakeTimeTimer, "field 'brakeTimeView' and method 'onBrakeTimeClick'");
    target.brakeTimeView = Utils.castView(view, R.id.brakeTimeTimer, "field 'brakeTimeView'", TextView.class);
    brakeTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrakeTimeClick();
      }
    });
    target.serverUrlView = Utils.findRequiredViewAsType(source, R.id.serverUrl, "field 'serverUrlView'", TextView.class);
    // The goggles button only gets a listener; no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.gogglesButton, "method 'onGogglesClick'");
    gogglesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGogglesClick();
      }
    });
  }

  @Override
  public void unbind() {
    ActiveTrialGameFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy.
    target.teamView1 = null;
    target.teamView2 = null;
    target.start1Button = null;
    target.start2Button = null;
    target.stop1Button = null;
    target.stop2Button = null;
    target.team1TimerView = null;
    target.team2TimerView = null;
    target.brakeTimeView = null;
    target.serverUrlView = null;

    // Detaching the listeners stops the old views from calling into the fragment.
    start1ClickView.setOnClickListener(null);
    start1ClickView = null;
    start2ClickView.setOnClickListener(null);
    start2ClickView = null;
    stop1ClickView.setOnClickListener(null);
    stop1ClickView = null;
    stop2ClickView.setOnClickListener(null);
    stop2ClickView = null;
    brakeTimeClickView.setOnClickListener(null);
    brakeTimeClickView = null;
    gogglesClickView.setOnClickListener(null);
    gogglesClickView = null;
  }
}

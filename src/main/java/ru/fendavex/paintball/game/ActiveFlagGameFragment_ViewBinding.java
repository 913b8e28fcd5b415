/*
 * Binds the views of a laid-out screen to the fields of an ActiveFlagGameFragment and routes
 * clicks on them to the fragment's handler methods, using ButterKnife's lookup helpers. The
 * constructor finds each view by resource id, casts it into the matching fragment field, and keeps
 * its own reference to every clickable view. unbind undoes this: it nulls the fragment's fields
 * and detaches each listener. It works once per instance, because a second call throws.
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

public class ActiveFlagGameFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bindings. unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private ActiveFlagGameFragment target;

  /**
   * The thirteen fields from here on each keep one clickable view so unbind can remove its
   * listener. The fragment has no field for gogglesButtonView, so this copy is the only one.
   */
  private View field1ButtonView;
  private View field2ButtonView;
  private View gameTimeTimerView;
  private View brakeTimeTimerView;
  private View startButtonView;
  private View stopButtonView;
  private View endButtonView;
  private View base1ButtonView;
  private View base2ButtonView;
  private View approveButtonView;
  private View noPointsButtonView;
  private View switchSideButtonView;
  private View gogglesButtonView;

  /**
   * source must already contain every id looked up below. findRequiredView throws if one is
   * missing, so a layout mismatch fails here instead of leaving a null field to fail later.
   */
  public ActiveFlagGameFragment_ViewBinding(final ActiveFlagGameFragment target, View source) {
    this.target = target;

    View view;
    target.teamView1 = Utils.findRequiredViewAsType(source, R.id.teamView1, "field 'teamView1'", UpdatedTeamView.class);
    target.teamView2 = Utils.findRequiredViewAsType(source, R.id.teamView2, "field 'teamView2'", UpdatedTeamView.class);
    // The description string names both the field and the handler, so a failed lookup or cast says
    // which member was involved.
    view = Utils.findRequiredView(source, R.id.field1Button, "field 'field1Button' and method 'field1ButtonClick'");
    target.field1Button = Utils.castView(view, R.id.field1Button, "field 'field1Button'", Button.class);
    field1ButtonView = view;
    // The library's debouncing listener guards against rapid repeated taps triggering the handler
    // more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous class captures the constructor's final target parameter, not this.target.
        // A click after unbind would still reach the fragment, which is why unbind removes every
        // listener.
        target.field1ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.field2Button, "field 'field2Button' and method 'field2ButtonClick'");
    target.field2Button = Utils.castView(view, R.id.field2Button, "field 'field2Button'", Button.class);
    field2ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.field2ButtonClick();
      }
    });
    // The gameTimeTimer id is bound as a TextView that is also clickable. Its clicks go to
    // onGameTimeClick, and brakeTimeTimer below is handled the same way.
    view = Utils.findRequiredView(source, R.id.gameTimeTimer, "field 'gameTimeView' and method 'onGameTimeClick'");
    target.gameTimeView = Utils.castView(view, R.id.gameTimeTimer, "field 'gameTimeView'", TextView.class);
    gameTimeTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGameTimeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.brakeTimeTimer, "field 'brakeTimeView' and method 'onBrakeTimeClick'");
    target.brakeTimeView = Utils.castView(view, R.id.brakeTimeTimer, "field 'brakeTimeView'", TextView.class);
    brakeTimeTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrakeTimeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.startButton, "field 'startButton' and method 'startButtonClick'");
    target.startButton = Utils.castView(view, R.id.startButton, "field 'startButton'", Button.class);
    startButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.stopButton, "field 'stopButton' and method 'stopButtonClick'");
    target.stopButton = Utils.castView(view, R.id.stopButton, "field 'stopButton'", Button.class);
    stopButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.endButton, "field 'endButton' and method 'endButtonClick'");
    target.endButton = Utils.castView(view, R.id.endButton, "field 'endButton'", Button.class);
    endButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.endButtonClick();
      }
    });
    // The base1, base2, approve and noPoints ids differ from their field names. Only the id passed
    // here decides which view is found.
    view = Utils.findRequiredView(source, R.id.base1, "field 'base1Button' and method 'base1ButtonClick'");
    target.base1Button = Utils.castView(view, R.id.base1, "field 'base1Button'", Button.class);
    base1ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.base1ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.base2, "field 'base2Button' and method 'base2ButtonClick'");
    target.base2Button = Utils.castView(view, R.id.base2, "field 'base2Button'", Button.class);
    base2ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.base2ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.approve, "field 'approveButton' and method 'approveButtonClick'");
    target.approveButton = Utils.castView(view, R.id.approve, "field 'approveButton'", Button.class);
    approveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.approveButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.noPoints, "field 'noPointsButton' and method 'noPointsButtonClick'");
    target.noPointsButton = Utils.castView(view, R.id.noPoints, "field 'noPointsButton'", Button.class);
    noPointsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noPointsButtonClick();
      }
    });
    // switchSideLabel is stored as a plain View with no cast and no click handler, so no reference
    // to it is kept for unbind.
    target.switchSideLabel = Utils.findRequiredView(source, R.id.switchSideLabel, "field 'switchSideLabel'");
    view = Utils.findRequiredView(source, R.id.switchSide, "field 'switchSideButton' and method 'onSwitchSideClick'");
    target.switchSideButton = Utils.castView(view, R.id.switchSide, "field 'switchSideButton'", Button.class);
    switchSideButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchSideClick();
      }
    });
    // serverUrlView only shows text. It gets no listener, so nothing is stored for it besides the
    // fragment field.
    target.serverUrlView = Utils.findRequiredViewAsType(source, R.id.serverUrl, "field 'serverUrlView'", TextView.class);
    // gogglesButton is looked up only for its click handler. No fragment field is assigned, and
    // the description mentions only the method.
    view = Utils.findRequiredView(source, R.id.gogglesButton, "method 'onGogglesClick'");
    gogglesButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGogglesClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before anything is cleared. A
    // repeated call then throws at the check instead of touching a fragment that is already
    // unbound.
    ActiveFlagGameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these sixteen fragment fields drops the fragment's hold on the old view hierarchy.
    // Any later access to them in the fragment sees null.
    target.teamView1 = null;
    target.teamView2 = null;
    target.field1Button = null;
    target.field2Button = null;
    target.gameTimeView = null;
    target.brakeTimeView = null;
    target.startButton = null;
    target.stopButton = null;
    target.endButton = null;
    target.base1Button = null;
    target.base2Button = null;
    target.approveButton = null;
    target.noPointsButton = null;
    target.switchSideLabel = null;
    target.switchSideButton = null;
    target.serverUrlView = null;

    // Each listener is detached before its reference is dropped. The order across views does not
    // matter, but all thirteen must be cleared, because every listener keeps the fragment
    // reachable from its view.
    field1ButtonView.setOnClickListener(null);
    field1ButtonView = null;
    field2ButtonView.setOnClickListener(null);
    field2ButtonView = null;
    gameTimeTimerView.setOnClickListener(null);
    gameTimeTimerView = null;
    brakeTimeTimerView.setOnClickListener(null);
    brakeTimeTimerView = null;
    startButtonView.setOnClickListener(null);
    startButtonView = null;
    stopButtonView.setOnClickListener(null);
    stopButtonView = null;
    endButtonView.setOnClickListener(null);
    endButtonView = null;
    base1ButtonView.setOnClickListener(null);
    base1ButtonView = null;
    base2ButtonView.setOnClickListener(null);
    base2ButtonView = null;
    approveButtonView.setOnClickListener(null);
    approveButtonView = null;
    noPointsButtonView.setOnClickListener(null);
    noPointsButtonView = null;
    switchSideButtonView.setOnClickListener(null);
    switchSideButtonView = null;
    gogglesButtonView.setOnClickListener(null);
    gogglesButtonView = null;
  }
}

/*
 * Connects the game fragment's layout to its view fields and click handlers. The constructor looks
 * up each required view in the given root by resource id and casts it to the field's type. It
 * stores the view on the fragment and, for clickable views, attaches a debouncing listener that
 * forwards to a handler on the fragment. Clickable views are also kept in this object's own fields
 * so unbind can later detach their listeners. Unbind clears the fragment's view fields, removes
 * each listener set here, and throws on a second call.
 */
package ru.fendavex.paintball.game;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.widgets.UpdatedTeamView;

public class ActiveUltimateGameFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this object fills. It is set to null by unbind, and unbind uses that
   * null to detect a repeated call.
   */
  private ActiveUltimateGameFragment target;

  /**
   * Each ...ClickView field holds the same view that received a click listener. Unbind nulls the
   * fragment's fields before it detaches listeners, so these separate references are what it uses
   * to reach the views afterwards.
   */
  private View gameTimeTimerClickView;

  private View brakeTimeTimerClickView;

  private View startButtonClickView;

  private View stopButtonClickView;

  private View timeout1ButtonClickView;

  private View timeout2ButtonClickView;

  private View base1ButtonClickView;

  private View base2ButtonClickView;

  private View minor1ButtonClickView;

  private View major1ButtonClickView;

  private View gross1ButtonClickView;

  private View false1ButtonClickView;

  private View minor2ButtonClickView;

  private View major2ButtonClickView;

  private View gross2ButtonClickView;

  private View false2ButtonClickView;

  private View reverseButtonClickView;

  private View cancelBuzzerButtonClickView;

  private View approveButtonClickView;

  private View noPointsButtonClickView;

  private View switchSideButtonClickView;

  private View buttonA1ClickView;

  private View buttonA2ClickView;

  private View buttonB1ClickView;

  private View buttonB2ClickView;

  private View buttonC1ClickView;

  private View buttonC2ClickView;

  private View reverseGross1ClickView;

  private View reverseGross2ClickView;

  private View reverseMajor1ClickView;

  private View reverseMajor2ClickView;

  private View reverseMinor1ClickView;

  private View reverseMinor2ClickView;

  private View gogglesButtonClickView;

  /**
   * The source must be the root of a layout that contains every id below; a lookup that finds no
   * view or a view of the wrong type fails with an exception. The target parameter is final
   * because each anonymous listener captures it directly rather than reading this.target.
   */
  public ActiveUltimateGameFragment_ViewBinding(final ActiveUltimateGameFragment target,
      View source) {
    this.target = target;

    // Scratch reference reused for each find-then-cast pair. Keeping the uncast View lets the same
    // instance go both into a fragment field and into the matching click field.
    View view;
    // Both team panels are cast to the app's own UpdatedTeamView, so the layout must declare that
    // exact type at these ids.
    target.teamView1 = Utils.findRequiredViewAsType(source, R.id.teamView1, "field 'teamView1'", UpdatedTeamView.class);
    target.teamView2 = Utils.findRequiredViewAsType(source, R.id.teamView2, "field 'teamView2'", UpdatedTeamView.class);
    // The description string names both the field and the handler, so an exception for a missing
    // view says which binding failed.
    view = Utils.findRequiredView(source, R.id.gameTimeTimer, "field 'gameTimeView' and method 'onGameTimeClick'");
    target.gameTimeView = Utils.castView(view, R.id.gameTimeTimer, "field 'gameTimeView'", TextView.class);
    gameTimeTimerClickView = view;
    // The debouncing listener drops a click that arrives before its re-enable has been posted back
    // to the main thread. A quick double tap on this timer, or on any other view bound here,
    // therefore calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGameTimeClick();
      }
    });
    // Bound with no listener, so this elapsed-time label only shows text and tapping it does
    // nothing.
    target.elapsedTimeView = Utils.findRequiredViewAsType(source, R.id.elapsedTimeTimer, "field 'elapsedTimeView'", TextView.class);
    // The break timer follows the same pattern as the game timer, with its own handler.
    view = Utils.findRequiredView(source, R.id.brakeTimeTimer, "field 'brakeTimeView' and method 'onBrakeTimeClick'");
    target.brakeTimeView = Utils.castView(view, R.id.brakeTimeTimer, "field 'brakeTimeView'", TextView.class);
    brakeTimeTimerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrakeTimeClick();
      }
    });
    // Start and stop are separate views with separate handlers. Any rule about which one may be
    // pressed in which state lives in the fragment's handlers, not here.
    view = Utils.findRequiredView(source, R.id.startButton, "field 'startButton' and method 'startButtonClick'");
    target.startButton = Utils.castView(view, R.id.startButton, "field 'startButton'", Button.class);
    startButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.stopButton, "field 'stopButton' and method 'stopButtonClick'");
    target.stopButton = Utils.castView(view, R.id.stopButton, "field 'stopButton'", Button.class);
    stopButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopButtonClick();
      }
    });
    // Both timeout containers are bound as plain View with no cast, so any view type in the layout
    // is accepted at these ids.
    target.timeout1 = Utils.findRequiredView(source, R.id.timeout1, "field 'timeout1'");
    target.timeout2 = Utils.findRequiredView(source, R.id.timeout2, "field 'timeout2'");
    // Each side has its own timeout button and handler. The suffix 1 or 2 marks the side
    // throughout this binding.
    view = Utils.findRequiredView(source, R.id.timeout1Button, "field 'timeout1Button' and method 'timeout1ButtonClick'");
    target.timeout1Button = Utils.castView(view, R.id.timeout1Button, "field 'timeout1Button'", Button.class);
    timeout1ButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeout1ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.timeout2Button, "field 'timeout2Button' and method 'timeout2ButtonClick'");
    target.timeout2Button = Utils.castView(view, R.id.timeout2Button, "field 'timeout2Button'", Button.class);
    timeout2ButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeout2ButtonClick();
      }
    });
    // Timeout and tech-timeout counters are text-only views with no listeners, one pair per side.
    target.timeout1Count = Utils.findRequiredViewAsType(source, R.id.timeout1Count, "field 'timeout1Count'", TextView.class);
    target.timeout2Count = Utils.findRequiredViewAsType(source, R.id.timeout2Count, "field 'timeout2Count'", TextView.class);
    target.techTimeout1Count = Utils.findRequiredViewAsType(source, R.id.techTimeout1Count, "field 'techTimeout1Count'", TextView.class);
    target.techTimeout2Count = Utils.findRequiredViewAsType(source, R.id.techTimeout2Count, "field 'techTimeout2Count'", TextView.class);
    // The base buttons are cast to MaterialButton, unlike most other buttons here, which are cast
    // to Button. Replacing them in the layout with a plain Button would make this cast fail at
    // bind time.
    view = Utils.findRequiredView(source, R.id.base1, "field 'base1Button' and method 'base1ButtonClick'");
    target.base1Button = Utils.castView(view, R.id.base1, "field 'base1Button'", MaterialButton.class);
    base1ButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.base1ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.base2, "field 'base2Button' and method 'base2ButtonClick'");
    target.base2Button = Utils.castView(view, R.id.base2, "field 'base2Button'", MaterialButton.class);
    base2ButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.base2ButtonClick();
      }
    });
    // Side 1 gets four penalty buttons (minor, major, gross, false), each with its own handler.
    // The side 2 block below mirrors these with the suffix 2.
    view = Utils.findRequiredView(source, R.id.minor1, "field 'minor1Button' and method 'minor1ButtonClick'");
    target.minor1Button = Utils.castView(view, R.id.minor1, "field 'minor1Button'", Button.class);
    minor1ButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minor1ButtonClick();
      }
    });
    // The view for this field comes from id major1. The field name differs from the id only by the
    // Button suffix, and the id is what must match the layout.
    view = Utils.findRequiredView(source, R.id.major1, "field 'major1Button' and method 'major1ButtonClick'");
    target.major1Button = Utils.castView(view, R.id.major1, "field 'major1Button'", Button.class);
    major1ButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.major1ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gross1, "field 'gross1Button' and method 'gross1ButtonClick'");
    target.gross1Button = Utils.castView(view, R.id.gross1, "field 'gross1Button'", Button.class);
    gross1ButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gross1ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.false1, "field 'false1Button' and method 'false1ButtonClick'");
    target.false1Button = Utils.castView(view, R.id.false1, "field 'false1Button'", Button.class);
    false1ButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.false1ButtonClick();
      }
    });
    // These are the side 2 penalty buttons. They are bound exactly like side 1 but forward to the
    // ...2ButtonClick handlers.
    view = Utils.findRequiredView(source, R.id.minor2, "field 'minor2Button' and method 'minor2ButtonClick'");
    target.minor2Button = Utils.castView(view, R.id.minor2, "field 'minor2Button'", Button.class);
    minor2ButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minor2ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.major2, "field 'major2Button' and method 'major2ButtonClick'");
    target.major2Button = Utils.castView(view, R.id.major2, "field 'major2Button'", Button.class);
    major2ButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.major2ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gross2, "field 'gross2Button' and method 'gross2ButtonClick'");
    target.gross2Button = Utils.castView(view, R.id.gross2, "field 'gross2Button'", Button.class);
    gross2ButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gross2ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.false2, "field 'false2Button' and method 'false2ButtonClick'");
    target.false2Button = Utils.castView(view, R.id.false2, "field 'false2Button'", Button.class);
    false2ButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.false2ButtonClick();
      }
    });
    // The penalty counters are looked up by ids ending in Count but stored in fields ending in
    // View. False penalties have no counter here, only the minor, major and gross ones on each
    // side.
    target.minor1View = Utils.findRequiredViewAsType(source, R.id.minor1Count, "field 'minor1View'", TextView.class);
    target.major1View = Utils.findRequiredViewAsType(source, R.id.major1Count, "field 'major1View'", TextView.class);
    target.gross1View = Utils.findRequiredViewAsType(source, R.id.gross1Count, "field 'gross1View'", TextView.class);
    target.minor2View = Utils.findRequiredViewAsType(source, R.id.minor2Count, "field 'minor2View'", TextView.class);
    target.major2View = Utils.findRequiredViewAsType(source, R.id.major2Count, "field 'major2View'", TextView.class);
    target.gross2View = Utils.findRequiredViewAsType(source, R.id.gross2Count, "field 'gross2View'", TextView.class);
    // Reverse, cancel-buzzer, approve and no-points are single buttons shared by both sides, each
    // with its own handler.
    view = Utils.findRequiredView(source, R.id.reverse, "field 'reverseButton' and method 'reverseButtonClick'");
    target.reverseButton = Utils.castView(view, R.id.reverse, "field 'reverseButton'", Button.class);
    reverseButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reverseButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelBuzzer, "field 'cancelBuzzerButton' and method 'cancelBuzzerButtonClick'");
    target.cancelBuzzerButton = Utils.castView(view, R.id.cancelBuzzer, "field 'cancelBuzzerButton'", Button.class);
    cancelBuzzerButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelBuzzerButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.approve, "field 'approveButton' and method 'approveButtonClick'");
    target.approveButton = Utils.castView(view, R.id.approve, "field 'approveButton'", Button.class);
    approveButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.approveButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.noPoints, "field 'noPointsButton' and method 'noPointsButtonClick'");
    target.noPointsButton = Utils.castView(view, R.id.noPoints, "field 'noPointsButton'", Button.class);
    noPointsButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noPointsButtonClick();
      }
    });
    // The switch-side label is a plain View with no listener. Only the button below reacts to
    // taps.
    target.switchSideLabel = Utils.findRequiredView(source, R.id.switchSideLabel, "field 'switchSideLabel'");
    // The handler for this button is onSwitchSideClick rather than a ...ButtonClick name; the
    // description string records the pairing.
    view = Utils.findRequiredView(source, R.id.switchSide, "field 'switchSideButton' and method 'onSwitchSideClick'");
    target.switchSideButton = Utils.castView(view, R.id.switchSide, "field 'switchSideButton'", Button.class);
    switchSideButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchSideClick();
      }
    });
    // All six field buttons (A1 to C2) forward to the same onFieldClick and pass it the tapped
    // view p0. The handler therefore has to tell the buttons apart from the view it receives, not
    // from which listener fired.
    view = Utils.findRequiredView(source, R.id.buttonA1, "field 'buttonA1' and method 'onFieldClick'");
    target.buttonA1 = Utils.castView(view, R.id.buttonA1, "field 'buttonA1'", MaterialButton.class);
    buttonA1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFieldClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonA2, "field 'buttonA2' and method 'onFieldClick'");
    target.buttonA2 = Utils.castView(view, R.id.buttonA2, "field 'buttonA2'", MaterialButton.class);
    buttonA2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFieldClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonB1, "field 'buttonB1' and method 'onFieldClick'");
    target.buttonB1 = Utils.castView(view, R.id.buttonB1, "field 'buttonB1'", MaterialButton.class);
    buttonB1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFieldClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonB2, "field 'buttonB2' and method 'onFieldClick'");
    target.buttonB2 = Utils.castView(view, R.id.buttonB2, "field 'buttonB2'", MaterialButton.class);
    buttonB2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFieldClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonC1, "field 'buttonC1' and method 'onFieldClick'");
    target.buttonC1 = Utils.castView(view, R.id.buttonC1, "field 'buttonC1'", MaterialButton.class);
    buttonC1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFieldClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonC2, "field 'buttonC2' and method 'onFieldClick'");
    target.buttonC2 = Utils.castView(view, R.id.buttonC2, "field 'buttonC2'", MaterialButton.class);
    buttonC2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFieldClick(p0);
      }
    });
    // These star images sit next to the six field buttons with matching letters and digits. They
    // are bound without listeners, so they only display state.
    target.starA1 = Utils.findRequiredViewAsType(source, R.id.starA1, "field 'starA1'", AppCompatImageView.class);
    target.starA2 = Utils.findRequiredViewAsType(source, R.id.starA2, "field 'starA2'", AppCompatImageView.class);
    target.starB1 = Utils.findRequiredViewAsType(source, R.id.starB1, "field 'starB1'", AppCompatImageView.class);
    target.starB2 = Utils.findRequiredViewAsType(source, R.id.starB2, "field 'starB2'", AppCompatImageView.class);
    target.starC1 = Utils.findRequiredViewAsType(source, R.id.starC1, "field 'starC1'", AppCompatImageView.class);
    target.starC2 = Utils.findRequiredViewAsType(source, R.id.starC2, "field 'starC2'", AppCompatImageView.class);
    // The id killStreak1 is bound to streakA and killStreak2 to streakB, so the digit in the id
    // maps to a letter in the field name.
    target.streakA = Utils.findRequiredViewAsType(source, R.id.killStreak1, "field 'streakA'", TextView.class);
    target.streakB = Utils.findRequiredViewAsType(source, R.id.killStreak2, "field 'streakB'", TextView.class);
    // The server address label is display-only. No listener is attached, so it cannot be tapped.
    target.serverUrlView = Utils.findRequiredViewAsType(source, R.id.serverUrl, "field 'serverUrlView'", TextView.class);
    // The reverse-penalty views are stored uncast as View. The same object goes into the fragment
    // field and into the click field.
    view = Utils.findRequiredView(source, R.id.reverseGross1, "field 'reverseGross1' and method 'reverseGross1Click'");
    target.reverseGross1 = view;
    reverseGross1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reverseGross1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.reverseGross2, "field 'reverseGross2' and method 'reverseGross2Click'");
    target.reverseGross2 = view;
    reverseGross2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reverseGross2Click();
      }
    });
    // The major-penalty reversals follow the gross pattern: one view and handler per side.
    view = Utils.findRequiredView(source, R.id.reverseMajor1, "field 'reverseMajor1' and method 'reverseMajor1Click'");
    target.reverseMajor1 = view;
    reverseMajor1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reverseMajor1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.reverseMajor2, "field 'reverseMajor2' and method 'reverseMajor2Click'");
    target.reverseMajor2 = view;
    reverseMajor2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reverseMajor2Click();
      }
    });
    // The minor-penalty reversals complete the set. Gross, major and minor each have a reverse
    // view for both sides, and false penalties have none.
    view = Utils.findRequiredView(source, R.id.reverseMinor1, "field 'reverseMinor1' and method 'reverseMinor1Click'");
    target.reverseMinor1 = view;
    reverseMinor1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reverseMinor1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.reverseMinor2, "field 'reverseMinor2' and method 'reverseMinor2Click'");
    target.reverseMinor2 = view;
    reverseMinor2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reverseMinor2Click();
      }
    });
    // The goggles button is bound only for its click and has no fragment field.
    // gogglesButtonClickView is the only reference to it, so dropping that field would make its
    // listener impossible to remove in unbind.
    view = Utils.findRequiredView(source, R.id.gogglesButton, "method 'onGogglesClick'");
    gogglesButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGogglesClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and this.target is cleared before anything else. A second
    // call then fails at the check instead of running the cleanup again.
    ActiveUltimateGameFragment target = this.target;
    // A repeated unbind throws IllegalStateException rather than silently doing nothing. Callers
    // must call it exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to this view tree. After this, any
    // fragment code that reads these fields sees null until a new binding is created.
    target.teamView1 = null;
    target.teamView2 = null;
    target.gameTimeView = null;
    target.elapsedTimeView = null;
    target.brakeTimeView = null;
    target.startButton = null;
    target.stopButton = null;
    target.timeout1 = null;
    target.timeout2 = null;
    target.timeout1Button = null;
    target.timeout2Button = null;
    target.timeout1Count = null;
    target.timeout2Count = null;
    target.techTimeout1Count = null;
    target.techTimeout2Count = null;
    target.base1Button = null;
    target.base2Button = null;
    target.minor1Button = null;
    target.major1Button = null;
    target.gross1Button = null;
    target.false1Button = null;
    target.minor2Button = null;
    target.major2Button = null;
    target.gross2Button = null;
    target.false2Button = null;
    target.minor1View = null;
    target.major1View = null;
    target.gross1View = null;
    target.minor2View = null;
    target.major2View = null;
    target.gross2View = null;
    target.reverseButton = null;
    target.cancelBuzzerButton = null;
    target.approveButton = null;
    target.noPointsButton = null;
    target.switchSideLabel = null;
    target.switchSideButton = null;
    target.buttonA1 = null;
    target.buttonA2 = null;
    target.buttonB1 = null;
    target.buttonB2 = null;
    target.buttonC1 = null;
    target.buttonC2 = null;
    target.starA1 = null;
    target.starA2 = null;
    target.starB1 = null;
    target.starB2 = null;
    target.starC1 = null;
    target.starC2 = null;
    target.streakA = null;
    target.streakB = null;
    target.serverUrlView = null;
    target.reverseGross1 = null;
    target.reverseGross2 = null;
    target.reverseMajor1 = null;
    target.reverseMajor2 = null;
    target.reverseMinor1 = null;
    target.reverseMinor2 = null;

    // Each listener captures the fragment. Removing it breaks the link from the view to the
    // fragment and stops a late tap from calling a handler whose fields are already null.
    gameTimeTimerClickView.setOnClickListener(null);
    gameTimeTimerClickView = null;
    brakeTimeTimerClickView.setOnClickListener(null);
    brakeTimeTimerClickView = null;
    startButtonClickView.setOnClickListener(null);
    startButtonClickView = null;
    stopButtonClickView.setOnClickListener(null);
    stopButtonClickView = null;
    timeout1ButtonClickView.setOnClickListener(null);
    timeout1ButtonClickView = null;
    timeout2ButtonClickView.setOnClickListener(null);
    timeout2ButtonClickView = null;
    base1ButtonClickView.setOnClickListener(null);
    base1ButtonClickView = null;
    base2ButtonClickView.setOnClickListener(null);
    base2ButtonClickView = null;
    minor1ButtonClickView.setOnClickListener(null);
    minor1ButtonClickView = null;
    major1ButtonClickView.setOnClickListener(null);
    major1ButtonClickView = null;
    gross1ButtonClickView.setOnClickListener(null);
    gross1ButtonClickView = null;
    false1ButtonClickView.setOnClickListener(null);
    false1ButtonClickView = null;
    minor2ButtonClickView.setOnClickListener(null);
    minor2ButtonClickView = null;
    major2ButtonClickView.setOnClickListener(null);
    major2ButtonClickView = null;
    gross2ButtonClickView.setOnClickListener(null);
    gross2ButtonClickView = null;
    false2ButtonClickView.setOnClickListener(null);
    false2ButtonClickView = null;
    reverseButtonClickView.setOnClickListener(null);
    reverseButtonClickView = null;
    cancelBuzzerButtonClickView.setOnClickListener(null);
    cancelBuzzerButtonClickView = null;
    approveButtonClickView.setOnClickListener(null);
    approveButtonClickView = null;
    noPointsButtonClickView.setOnClickListener(null);
    noPointsButtonClickView = null;
    switchSideButtonClickView.setOnClickListener(null);
    switchSideButtonClickView = null;
    // The six field buttons had separate listener instances even though they share a handler, so
    // each one is detached on its own.
    buttonA1ClickView.setOnClickListener(null);
    buttonA1ClickView = null;
    buttonA2ClickView.setOnClickListener(null);
    buttonA2ClickView = null;
    buttonB1ClickView.setOnClickListener(null);
    buttonB1ClickView = null;
    buttonB2ClickView.setOnClickListener(null);
    buttonB2ClickView = null;
    buttonC1ClickView.setOnClickListener(null);
    buttonC1ClickView = null;
    buttonC2ClickView.setOnClickListener(null);
    buttonC2ClickView = null;
    reverseGross1ClickView.setOnClickListener(null);
    reverseGross1ClickView = null;
    reverseGross2ClickView.setOnClickListener(null);
    reverseGross2ClickView = null;
    reverseMajor1ClickView.setOnClickListener(null);
    reverseMajor1ClickView = null;
    reverseMajor2ClickView.setOnClickListener(null);
    reverseMajor2ClickView = null;
    reverseMinor1ClickView.setOnClickListener(null);
    reverseMinor1ClickView = null;
    reverseMinor2ClickView.setOnClickListener(null);
    reverseMinor2ClickView = null;
    // The goggles listener is removed too, through the only reference to that view, which
    // completes the release of every listener set in the constructor.
    gogglesButtonClickView.setOnClickListener(null);
    gogglesButtonClickView = null;
  }
}

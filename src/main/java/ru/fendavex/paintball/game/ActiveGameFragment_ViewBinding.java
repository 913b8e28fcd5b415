/*
 * Connects an ActiveGameFragment to the views of its inflated layout and routes their clicks to
 * the fragment's handler methods. The constructor looks up each view in `source` by resource id
 * and stores it in the fragment's fields. Views that react to clicks get a debounced listener that
 * calls one fragment method, or two methods in a fixed order for the jump buttons. `unbind`
 * reverses this once: it nulls the fragment's fields and detaches every listener it attached. A
 * second `unbind` call fails.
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

/**
 * Holds the fragment until `unbind` runs, plus a reference to each view given a listener, so
 * `unbind` can later detach exactly the listeners set here.
 */
public class ActiveGameFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first `unbind`; a null value means the bindings are gone
   * and is what makes a repeated `unbind` throw.
   */
  private ActiveGameFragment target;

  /**
   * This and the other `view…` fields below each keep one view that received a click listener.
   * Some of those views, such as the jump and goggles buttons, have no field on the fragment, so
   * these references are the only way to reach them when detaching.
   */
  private View view2131230898;

  private View view2131230896;

  private View view2131230845;

  private View view2131230867;

  private View view2131230850;

  private View view2131230856;

  private View view2131230926;

  private View view2131230929;

  private View view2131230778;

  private View view2131230779;

  private View view2131230803;

  private View view2131230813;

  private View view2131230822;

  private View view2131230804;

  private View view2131230814;

  private View view2131230823;

  private View view2131230881;

  private View view2131230770;

  private View view2131230774;

  private View view2131230927;

  private View view2131230784;

  private View view2131230846;

  private View view2131230717;

  private View view2131230719;

  private View view2131230718;

  private View view2131230764;

  /**
   * Every lookup is required, so a layout missing any of these ids makes construction throw
   * instead of leaving a field null. The description string passed with each lookup is the text
   * used in that error. Listeners capture the final `target` parameter, not the field, so they
   * keep calling the same fragment until detached.
   */
  public ActiveGameFragment_ViewBinding(final ActiveGameFragment target, View source) {
    this.target = target;

    View view;
    // `findRequiredViewAsType` does the lookup and the cast in one call, so a view of the wrong
    // class fails here with the field named in the message.
    target.teamView1 = Utils.findRequiredViewAsType(source, R.id.teamView1, "field 'teamView1'", UpdatedTeamView.class);
    target.teamView2 = Utils.findRequiredViewAsType(source, R.id.teamView2, "field 'teamView2'", UpdatedTeamView.class);
    // Views that are both stored and clickable are looked up once as a plain View and then cast
    // separately. This keeps the uncast reference for the listener field while the fragment gets
    // the typed TextView.
    view = Utils.findRequiredView(source, R.id.gameTimeTimer, "field 'gameTimeView' and method 'onGameTimeClick'");
    target.gameTimeView = Utils.castView(view, R.id.gameTimeTimer, "field 'gameTimeView'", TextView.class);
    // Kept so `unbind` can call `setOnClickListener(null)` on this view even after the fragment's
    // `gameTimeView` has been nulled.
    view2131230898 = view;
    // DebouncingOnClickListener ignores a click that arrives while a previous debounced click is
    // still being handled. Two quick taps therefore call `onGameTimeClick` only once, and the same
    // holds for all the buttons bound below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGameTimeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.brakeTimeTimer, "field 'brakeTimeView' and method 'onBrakeTimeClick'");
    target.brakeTimeView = Utils.castView(view, R.id.brakeTimeTimer, "field 'brakeTimeView'", TextView.class);
    view2131230896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrakeTimeClick();
      }
    });
    // The start, stop, referee-approve and end buttons follow the same find, cast, store and
    // listen sequence. Each calls its own fragment method with no arguments, so the clicked view
    // itself is never passed on.
    view = Utils.findRequiredView(source, R.id.startButton, "field 'startButton' and method 'startButtonClick'");
    target.startButton = Utils.castView(view, R.id.startButton, "field 'startButton'", Button.class);
    view2131230845 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.stopButton, "field 'stopButton' and method 'stopButtonClick'");
    target.stopButton = Utils.castView(view, R.id.stopButton, "field 'stopButton'", Button.class);
    view2131230867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.refApproveButton, "field 'refApproveButton' and method 'refApproveButtonClick'");
    target.refApproveButton = Utils.castView(view, R.id.refApproveButton, "field 'refApproveButton'", Button.class);
    view2131230850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refApproveButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.endButton, "field 'endButton' and method 'endButtonClick'");
    target.endButton = Utils.castView(view, R.id.endButton, "field 'endButton'", Button.class);
    view2131230856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.endButtonClick();
      }
    });
    // The timeout, base and penalty-count buttons come in pairs ending in 1 and 2, and each button
    // calls only the handler with its own number.
    view = Utils.findRequiredView(source, R.id.timeout1Button, "field 'timeout1Button' and method 'timeout1ButtonClick'");
    target.timeout1Button = Utils.castView(view, R.id.timeout1Button, "field 'timeout1Button'", Button.class);
    view2131230926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeout1ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.timeout2Button, "field 'timeout2Button' and method 'timeout2ButtonClick'");
    target.timeout2Button = Utils.castView(view, R.id.timeout2Button, "field 'timeout2Button'", Button.class);
    view2131230929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeout2ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.base1, "field 'base1Button' and method 'base1ButtonClick'");
    target.base1Button = Utils.castView(view, R.id.base1, "field 'base1Button'", Button.class);
    view2131230778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.base1ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.base2, "field 'base2Button' and method 'base2ButtonClick'");
    target.base2Button = Utils.castView(view, R.id.base2, "field 'base2Button'", Button.class);
    view2131230779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.base2ButtonClick();
      }
    });
    // The minor, major and gross buttons for side 1 are bound here, then side 2 below. The same
    // handlers are reused later by the jump buttons.
    view = Utils.findRequiredView(source, R.id.minor1, "field 'minor1Button' and method 'minor1ButtonClick'");
    target.minor1Button = Utils.castView(view, R.id.minor1, "field 'minor1Button'", Button.class);
    view2131230803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minor1ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.major1, "field 'major1Button' and method 'major1ButtonClick'");
    target.major1Button = Utils.castView(view, R.id.major1, "field 'major1Button'", Button.class);
    view2131230813 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.major1ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gross1, "field 'gross1Button' and method 'gross1ButtonClick'");
    target.gross1Button = Utils.castView(view, R.id.gross1, "field 'gross1Button'", Button.class);
    view2131230822 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gross1ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.minor2, "field 'minor2Button' and method 'minor2ButtonClick'");
    target.minor2Button = Utils.castView(view, R.id.minor2, "field 'minor2Button'", Button.class);
    view2131230804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minor2ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.major2, "field 'major2Button' and method 'major2ButtonClick'");
    target.major2Button = Utils.castView(view, R.id.major2, "field 'major2Button'", Button.class);
    view2131230814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.major2ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gross2, "field 'gross2Button' and method 'gross2ButtonClick'");
    target.gross2Button = Utils.castView(view, R.id.gross2, "field 'gross2Button'", Button.class);
    view2131230823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gross2ButtonClick();
      }
    });
    // Count labels for the six penalty kinds have no listeners. They are only looked up and typed
    // as TextView, so nothing is recorded for them in the listener fields.
    target.minor1View = Utils.findRequiredViewAsType(source, R.id.minor1Count, "field 'minor1View'", TextView.class);
    target.major1View = Utils.findRequiredViewAsType(source, R.id.major1Count, "field 'major1View'", TextView.class);
    target.gross1View = Utils.findRequiredViewAsType(source, R.id.gross1Count, "field 'gross1View'", TextView.class);
    target.minor2View = Utils.findRequiredViewAsType(source, R.id.minor2Count, "field 'minor2View'", TextView.class);
    target.major2View = Utils.findRequiredViewAsType(source, R.id.major2Count, "field 'major2View'", TextView.class);
    target.gross2View = Utils.findRequiredViewAsType(source, R.id.gross2Count, "field 'gross2View'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reverse, "field 'reverseButton' and method 'reverseButtonClick'");
    target.reverseButton = Utils.castView(view, R.id.reverse, "field 'reverseButton'", Button.class);
    view2131230881 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reverseButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.approve, "field 'approveButton' and method 'approveButtonClick'");
    target.approveButton = Utils.castView(view, R.id.approve, "field 'approveButton'", Button.class);
    view2131230770 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.approveButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.noPoints, "field 'noPointsButton' and method 'noPointsButtonClick'");
    target.noPointsButton = Utils.castView(view, R.id.noPoints, "field 'noPointsButton'", Button.class);
    view2131230774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noPointsButtonClick();
      }
    });
    // Fields typed as plain View, such as this label, the control panels and the jump container,
    // need no cast. Any view class found under the id is accepted.
    target.switchSideLabel = Utils.findRequiredView(source, R.id.switchSideLabel, "field 'switchSideLabel'");
    view = Utils.findRequiredView(source, R.id.switchSide, "field 'switchSideButton' and method 'onSwitchSideClick'");
    target.switchSideButton = Utils.castView(view, R.id.switchSide, "field 'switchSideButton'", Button.class);
    view2131230927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchSideClick();
      }
    });
    // The penalty-box buttons are stored uncast as View, so their layout element may be any
    // clickable view rather than a Button.
    view = Utils.findRequiredView(source, R.id.penaltyBox1Button, "field 'penaltyBox1Button' and method 'penaltyBox1Click'");
    target.penaltyBox1Button = view;
    view2131230784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.penaltyBox1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.penaltyBox2Button, "field 'penaltyBox2Button' and method 'penaltyBox2Click'");
    target.penaltyBox2Button = view;
    view2131230846 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.penaltyBox2Click();
      }
    });
    // The two control panels, the server URL text and the jump container are read-only bindings.
    // `unbind` clears them from the fragment but has no listener to detach.
    target.controlPanel1 = Utils.findRequiredView(source, R.id.penaltyPanel1, "field 'controlPanel1'");
    target.controlPanel2 = Utils.findRequiredView(source, R.id.penaltyPanel2, "field 'controlPanel2'");
    target.serverUrlView = Utils.findRequiredViewAsType(source, R.id.serverUrl, "field 'serverUrlView'", TextView.class);
    target.jumpContainer = Utils.findRequiredView(source, R.id.jumpContainer, "field 'jumpContainer'");
    // The jump buttons have no fragment field; only the listener reference is kept. One click runs
    // the side-1 handler and then the side-2 handler in that order, so a single tap acts as if
    // both minor buttons had been pressed.
    view = Utils.findRequiredView(source, R.id.jump1, "method 'minor1ButtonClick' and method 'minor2ButtonClick'");
    view2131230717 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minor1ButtonClick();
        target.minor2ButtonClick();
      }
    });
    // Same two-step dispatch as jump1, but for the major handlers: `major1ButtonClick` runs first,
    // then `major2ButtonClick`.
    view = Utils.findRequiredView(source, R.id.jump2, "method 'major1ButtonClick' and method 'major2ButtonClick'");
    view2131230719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.major1ButtonClick();
        target.major2ButtonClick();
      }
    });
    // The jump3 id calls the gross handlers, side 1 before side 2, even though its listener field
    // is declared after jump2's.
    view = Utils.findRequiredView(source, R.id.jump3, "method 'gross1ButtonClick' and method 'gross2ButtonClick'");
    view2131230718 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gross1ButtonClick();
        target.gross2ButtonClick();
      }
    });
    // The goggles button has no field on the fragment; it exists here only as a click source for
    // `onGogglesClick`.
    view = Utils.findRequiredView(source, R.id.gogglesButton, "method 'onGogglesClick'");
    view2131230764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGogglesClick();
      }
    });
  }

  /**
   * Must be called at most once, after the constructor has run. It releases both the fragment's
   * view references and the listeners that capture the fragment.
   */
  @Override
  public void unbind() {
    ActiveGameFragment target = this.target;
    // A second call finds `target` already null and throws IllegalStateException rather than
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so even if a later step throws, any further call is
    // rejected.
    this.target = null;

    // Nulling the fragment's fields drops its references to the views, so the view hierarchy is
    // not held through the fragment.
    target.teamView1 = null;
    target.teamView2 = null;
    target.gameTimeView = null;
    target.brakeTimeView = null;
    target.startButton = null;
    target.stopButton = null;
    target.refApproveButton = null;
    target.endButton = null;
    target.timeout1Button = null;
    target.timeout2Button = null;
    target.base1Button = null;
    target.base2Button = null;
    target.minor1Button = null;
    target.major1Button = null;
    target.gross1Button = null;
    target.minor2Button = null;
    target.major2Button = null;
    target.gross2Button = null;
    target.minor1View = null;
    target.major1View = null;
    target.gross1View = null;
    target.minor2View = null;
    target.major2View = null;
    target.gross2View = null;
    target.reverseButton = null;
    target.approveButton = null;
    target.noPointsButton = null;
    target.switchSideLabel = null;
    target.switchSideButton = null;
    target.penaltyBox1Button = null;
    target.penaltyBox2Button = null;
    target.controlPanel1 = null;
    target.controlPanel2 = null;
    target.serverUrlView = null;
    target.jumpContainer = null;

    // Each anonymous listener holds the fragment through the captured `target`, so clearing
    // `this.target` alone is not enough. Detaching every listener and then nulling the stored view
    // removes the remaining links between the views and the fragment.
    view2131230898.setOnClickListener(null);
    view2131230898 = null;
    view2131230896.setOnClickListener(null);
    view2131230896 = null;
    view2131230845.setOnClickListener(null);
    view2131230845 = null;
    view2131230867.setOnClickListener(null);
    view2131230867 = null;
    view2131230850.setOnClickListener(null);
    view2131230850 = null;
    view2131230856.setOnClickListener(null);
    view2131230856 = null;
    view2131230926.setOnClickListener(null);
    view2131230926 = null;
    view2131230929.setOnClickListener(null);
    view2131230929 = null;
    view2131230778.setOnClickListener(null);
    view2131230778 = null;
    view2131230779.setOnClickListener(null);
    view2131230779 = null;
    view2131230803.setOnClickListener(null);
    view2131230803 = null;
    view2131230813.setOnClickListener(null);
    view2131230813 = null;
    view2131230822.setOnClickListener(null);
    view2131230822 = null;
    view2131230804.setOnClickListener(null);
    view2131230804 = null;
    view2131230814.setOnClickListener(null);
    view2131230814 = null;
    view2131230823.setOnClickListener(null);
    view2131230823 = null;
    view2131230881.setOnClickListener(null);
    view2131230881 = null;
    view2131230770.setOnClickListener(null);
    view2131230770 = null;
    view2131230774.setOnClickListener(null);
    view2131230774 = null;
    view2131230927.setOnClickListener(null);
    view2131230927 = null;
    view2131230784.setOnClickListener(null);
    view2131230784 = null;
    view2131230846.setOnClickListener(null);
    view2131230846 = null;
    view2131230717.setOnClickListener(null);
    view2131230717 = null;
    view2131230719.setOnClickListener(null);
    view2131230719 = null;
    view2131230718.setOnClickListener(null);
    view2131230718 = null;
    // The goggles button is the last listener set in the constructor, and detaching it here
    // completes the teardown. Nothing in the class can be used after this point.
    view2131230764.setOnClickListener(null);
    view2131230764 = null;

  }
}

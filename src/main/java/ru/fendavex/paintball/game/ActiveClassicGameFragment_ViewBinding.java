/*
 * Connects the views of the classic game screen's layout to an ActiveClassicGameFragment and sends
 * their clicks to its handler methods. The constructor looks up every view under the given root,
 * stores most of them in the fragment's fields, and keeps each clickable view in a private field
 * of its own. unbind() undoes all of this once and must come after the constructor. Between the
 * two calls, the fragment's fields and this object's private view fields point to the same live
 * views.
 */
package ru.fendavex.paintball.game;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.widgets.UpdatedTeamView;

/**
 * Acts as the Unbinder for one fragment instance. It lives from the constructor until the single
 * allowed call to unbind().
 */
public class ActiveClassicGameFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set in the constructor and set to null as the first change in
   * unbind(), so a second unbind() call sees null and fails instead of clearing views twice.
   */
  private ActiveClassicGameFragment target;

  /**
   * Each of these fields holds one view that got a click listener in the constructor, so unbind()
   * can remove that listener. Some of them, such as the jump and goggles views, have no matching
   * field on the fragment, so this is the only reference to them here. The numeric names are used
   * as they stand.
   */
  private View view2131427465;

  private View view2131427470;

  private View view2131427472;

  private View view2131427474;

  private View view2131427477;

  private View view2131427469;

  private View view2131427424;

  private View view2131427417;

  private View view2131427423;

  private View view2131427464;

  private View view2131427471;

  private View view2131427473;

  private View view2131427425;

  private View view2131427418;

  private View view2131427414;

  private View view2131427426;

  private View view2131427428;

  private View view2131427429;

  private View view2131427415;

  private View view2131427476;

  private View view2131427468;

  private View view2131427478;

  private View view2131427475;

  private View view2131427480;

  private View view2131427483;

  private View view2131427482;

  private View view2131427522;

  private View view2131427481;

  /**
   * Works through the layout in a fixed order: the two team views, the timers, the start, stop and
   * referee buttons, team 1's penalty, body and flag controls, the same for team 2, then the
   * approve and no-hang/no-pull buttons, the penalty boxes, the signatures, and finally the jump
   * and goggles buttons. Every lookup is required, so if the source tree lacks any id, the
   * constructor throws partway through and leaves the fragment partly bound, with no Unbinder to
   * undo it.
   */
  public ActiveClassicGameFragment_ViewBinding(final ActiveClassicGameFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds the view and checks its type. The quoted description only
    // goes into the exception message when the id is missing or the type is wrong.
    target.teamView1 = Utils.findRequiredViewAsType(source, R.id.teamView1, "field 'teamView1'", UpdatedTeamView.class);
    target.teamView2 = Utils.findRequiredViewAsType(source, R.id.teamView2, "field 'teamView2'", UpdatedTeamView.class);
    // For a view that is both a field and a click target, the view is found once as a plain View.
    // castView then checks its type for the field, and the same reference is kept for the listener
    // and for unbind().
    view = Utils.findRequiredView(source, R.id.gameTimeTimer, "field 'gameTimeView' and method 'onGameTimeClick'");
    target.gameTimeView = Utils.castView(view, R.id.gameTimeTimer, "field 'gameTimeView'", TextView.class);
    view2131427465 = view;
    // DebouncingOnClickListener uses one enabled flag that all its instances share. After one
    // click is handled, further clicks on any of these views are ignored until the flag is reset
    // on the main thread. A fast double tap therefore runs only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGameTimeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.brakeTimeTimer, "field 'brakeTimeView' and method 'onBrakeTimeClick'");
    target.brakeTimeView = Utils.castView(view, R.id.brakeTimeTimer, "field 'brakeTimeView'", TextView.class);
    view2131427470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrakeTimeClick();
      }
    });
    // The start and stop buttons are bound separately, each with its own handler. This binding
    // does not enable or disable them; any such state depends on the fragment's handlers.
    view = Utils.findRequiredView(source, R.id.startButton, "field 'startButton' and method 'startButtonClick'");
    target.startButton = Utils.castView(view, R.id.startButton, "field 'startButton'", Button.class);
    view2131427472 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.stopButton, "field 'stopButton' and method 'stopButtonClick'");
    target.stopButton = Utils.castView(view, R.id.stopButton, "field 'stopButton'", Button.class);
    view2131427474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopButtonClick();
      }
    });
    // The referee approve button is kept apart from the generic approve button bound later. Each
    // one calls a different handler on the fragment.
    view = Utils.findRequiredView(source, R.id.refApproveButton, "field 'refApproveButton' and method 'refApproveButtonClick'");
    target.refApproveButton = Utils.castView(view, R.id.refApproveButton, "field 'refApproveButton'", Button.class);
    view2131427477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refApproveButtonClick();
      }
    });
    // The team 1 minor, major and gross buttons are set up the same way. Each is cast to Button,
    // and its click goes to a handler with no arguments, so the handler cannot tell from an
    // argument which view was tapped.
    view = Utils.findRequiredView(source, R.id.minor1, "field 'minor1Button' and method 'minor1ButtonClick'");
    target.minor1Button = Utils.castView(view, R.id.minor1, "field 'minor1Button'", Button.class);
    view2131427469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minor1ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.major1, "field 'major1Button' and method 'major1ButtonClick'");
    target.major1Button = Utils.castView(view, R.id.major1, "field 'major1Button'", Button.class);
    view2131427424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.major1ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gross1, "field 'gross1Button' and method 'gross1ButtonClick'");
    target.gross1Button = Utils.castView(view, R.id.gross1, "field 'gross1Button'", Button.class);
    view2131427417 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gross1ButtonClick();
      }
    });
    // The six count text views for both teams are bound for display only. They have no listener,
    // so unbind() only clears their fragment fields.
    target.minor1View = Utils.findRequiredViewAsType(source, R.id.minor1Count, "field 'minor1View'", TextView.class);
    target.major1View = Utils.findRequiredViewAsType(source, R.id.major1Count, "field 'major1View'", TextView.class);
    target.gross1View = Utils.findRequiredViewAsType(source, R.id.gross1Count, "field 'gross1View'", TextView.class);
    target.minor2View = Utils.findRequiredViewAsType(source, R.id.minor2Count, "field 'minor2View'", TextView.class);
    target.major2View = Utils.findRequiredViewAsType(source, R.id.major2Count, "field 'major2View'", TextView.class);
    target.gross2View = Utils.findRequiredViewAsType(source, R.id.gross2Count, "field 'gross2View'", TextView.class);
    // The bodies-alive button and its count view for team 1 are bound as a pair. The button
    // handles clicks, and the count view is display only.
    view = Utils.findRequiredView(source, R.id.bodiesAlive1, "field 'bodies1Button' and method 'bodies1ButtonClick'");
    target.bodies1Button = Utils.castView(view, R.id.bodiesAlive1, "field 'bodies1Button'", Button.class);
    view2131427423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bodies1ButtonClick();
      }
    });
    target.bodies1View = Utils.findRequiredViewAsType(source, R.id.bodiesAlive1Count, "field 'bodies1View'", TextView.class);
    // The flag pull and flag hang buttons for team 1 each call their own handler. The dot views
    // bound just after them do not handle clicks.
    view = Utils.findRequiredView(source, R.id.flagPull1, "field 'pull1Button' and method 'flagPull1ButtonClick'");
    target.pull1Button = Utils.castView(view, R.id.flagPull1, "field 'pull1Button'", Button.class);
    view2131427464 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flagPull1ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flagHang1, "field 'hang1Button' and method 'flagHang1ButtonClick'");
    target.hang1Button = Utils.castView(view, R.id.flagHang1, "field 'hang1Button'", Button.class);
    view2131427471 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flagHang1ButtonClick();
      }
    });
    // The dot views are stored as plain Views with no type check, so any kind of view with these
    // ids in the layout is accepted.
    target.pull1DotView = Utils.findRequiredView(source, R.id.flagPull1Dot, "field 'pull1DotView'");
    target.hang1DotView = Utils.findRequiredView(source, R.id.flagHang1Dot, "field 'hang1DotView'");
    // Team 2's penalty, body and flag controls repeat team 1's pattern with the team 2 ids and
    // handlers. Team 1 and team 2 do not share any field or listener.
    view = Utils.findRequiredView(source, R.id.minor2, "field 'minor2Button' and method 'minor2ButtonClick'");
    target.minor2Button = Utils.castView(view, R.id.minor2, "field 'minor2Button'", Button.class);
    view2131427473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minor2ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.major2, "field 'major2Button' and method 'major2ButtonClick'");
    target.major2Button = Utils.castView(view, R.id.major2, "field 'major2Button'", Button.class);
    view2131427425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.major2ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gross2, "field 'gross2Button' and method 'gross2ButtonClick'");
    target.gross2Button = Utils.castView(view, R.id.gross2, "field 'gross2Button'", Button.class);
    view2131427418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gross2ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bodiesAlive2, "field 'bodies2Button' and method 'bodies2ButtonClick'");
    target.bodies2Button = Utils.castView(view, R.id.bodiesAlive2, "field 'bodies2Button'", Button.class);
    view2131427414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bodies2ButtonClick();
      }
    });
    target.bodies2View = Utils.findRequiredViewAsType(source, R.id.bodiesAlive2Count, "field 'bodies2View'", TextView.class);
    view = Utils.findRequiredView(source, R.id.flagPull2, "field 'pull2Button' and method 'flagPull2ButtonClick'");
    target.pull2Button = Utils.castView(view, R.id.flagPull2, "field 'pull2Button'", Button.class);
    view2131427426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flagPull2ButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flagHang2, "field 'hang2Button' and method 'flagHang2ButtonClick'");
    target.hang2Button = Utils.castView(view, R.id.flagHang2, "field 'hang2Button'", Button.class);
    view2131427428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flagHang2ButtonClick();
      }
    });
    // Team 2's dot views, like team 1's, are bound with no type check and no listener.
    target.pull2DotView = Utils.findRequiredView(source, R.id.flagPull2Dot, "field 'pull2DotView'");
    target.hang2DotView = Utils.findRequiredView(source, R.id.flagHang2Dot, "field 'hang2DotView'");
    // The approve, no-hang and no-pull buttons are each cast to Button and call one handler each.
    view = Utils.findRequiredView(source, R.id.approve, "field 'approveButton' and method 'approveButtonClick'");
    target.approveButton = Utils.castView(view, R.id.approve, "field 'approveButton'", Button.class);
    view2131427429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.approveButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.noHang, "field 'noHangButton' and method 'noHangButtonClick'");
    target.noHangButton = Utils.castView(view, R.id.noHang, "field 'noHangButton'", Button.class);
    view2131427415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noHangButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.noPull, "field 'noPullButton' and method 'noPullButtonClick'");
    target.noPullButton = Utils.castView(view, R.id.noPull, "field 'noPullButton'", Button.class);
    view2131427476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noPullButtonClick();
      }
    });
    // The penalty box button is stored as a plain View, not a Button. The fragment field can
    // therefore hold any view type, but the field only gives View methods.
    view = Utils.findRequiredView(source, R.id.penaltyBox1Button, "field 'penaltyBox1Button' and method 'penaltyBox1Click'");
    target.penaltyBox1Button = view;
    view2131427468 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.penaltyBox1Click();
      }
    });
    // The penalty box 2 button follows the same plain-View pattern as penalty box 1, with its own
    // handler.
    view = Utils.findRequiredView(source, R.id.penaltyBox2Button, "field 'penaltyBox2Button' and method 'penaltyBox2Click'");
    target.penaltyBox2Button = view;
    view2131427478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.penaltyBox2Click();
      }
    });
    // The two penalty panels are bound as plain View containers, with no type check and no
    // listener.
    target.controlPanel1 = Utils.findRequiredView(source, R.id.penaltyPanel1, "field 'controlPanel1'");
    target.controlPanel2 = Utils.findRequiredView(source, R.id.penaltyPanel2, "field 'controlPanel2'");
    // The server URL text view is bound for display only.
    target.serverUrlView = Utils.findRequiredViewAsType(source, R.id.serverUrl, "field 'serverUrlView'", TextView.class);
    target.mTeam1SignatureImage = Utils.findRequiredViewAsType(source, R.id.team1SignatureImage, "field 'mTeam1SignatureImage'", ImageView.class);
    // Both signature buttons call the same handler, onChangeSignatureClicked. The handler must use
    // the view passed to it to tell team 1 from team 2.
    view = Utils.findRequiredView(source, R.id.team1SignatureBtn, "field 'mTeam1SignatureBtn' and method 'onChangeSignatureClicked'");
    target.mTeam1SignatureBtn = Utils.castView(view, R.id.team1SignatureBtn, "field 'mTeam1SignatureBtn'", Button.class);
    view2131427475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This is one of only two click forwards here that pass the clicked view. Every other
        // handler is called with no arguments.
        target.onChangeSignatureClicked(p0);
      }
    });
    // The team 2 signature image and button repeat team 1's binding with their own ids. They use
    // the same shared handler.
    target.mTeam2SignatureImage = Utils.findRequiredViewAsType(source, R.id.team2SignatureImage, "field 'mTeam2SignatureImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.team2SignatureBtn, "field 'mTeam2SignatureBtn' and method 'onChangeSignatureClicked'");
    target.mTeam2SignatureBtn = Utils.castView(view, R.id.team2SignatureBtn, "field 'mTeam2SignatureBtn'", Button.class);
    view2131427480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeSignatureClicked(p0);
      }
    });
    // jumpContainer is the last view stored on the fragment. The jump buttons after it are found
    // but are not stored on the fragment.
    target.jumpContainer = Utils.findRequiredView(source, R.id.jumpContainer, "field 'jumpContainer'");
    // One tap on this view calls both teams' minor handlers. Because the listener debounces, both
    // calls count as a single click.
    view = Utils.findRequiredView(source, R.id.jump1, "method 'minor1ButtonClick' and method 'minor2ButtonClick'");
    view2131427483 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The team 1 handler runs before the team 2 handler. If those handlers share state on the
        // fragment, team 2 sees what team 1 already changed.
        target.minor1ButtonClick();
        target.minor2ButtonClick();
      }
    });
    // Like the first jump button, this one calls the major handler for team 1 and then for team 2.
    view = Utils.findRequiredView(source, R.id.jump2, "method 'major1ButtonClick' and method 'major2ButtonClick'");
    view2131427482 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.major1ButtonClick();
        target.major2ButtonClick();
      }
    });
    // This one calls the gross handler for team 1 and then for team 2.
    view = Utils.findRequiredView(source, R.id.jump3, "method 'gross1ButtonClick' and method 'gross2ButtonClick'");
    view2131427522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gross1ButtonClick();
        target.gross2ButtonClick();
      }
    });
    // The goggles view has no field on the fragment. The view2131427481 field is the only
    // reference kept here, and unbind() uses it to remove the listener.
    view = Utils.findRequiredView(source, R.id.gogglesButton, "method 'onGogglesClick'");
    view2131427481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGogglesClick();
      }
    });
  }

  /**
   * Clears every fragment field set by the constructor, then removes each click listener and drops
   * this object's view references. After that, the views no longer point to the fragment through
   * their listeners.
   */
  @Override
  public void unbind() {
    ActiveClassicGameFragment target = this.target;
    // A second call, or a call after a failed clear, throws IllegalStateException. Unbinding is
    // allowed once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before any field is cleared. If a later step throws, a retry still
    // fails fast instead of clearing the fields again.
    this.target = null;

    // Only fields the constructor assigned are nulled. The jump and goggles buttons are not fields
    // on the fragment, so they have nothing to clear here.
    target.teamView1 = null;
    target.teamView2 = null;
    target.gameTimeView = null;
    target.brakeTimeView = null;
    target.startButton = null;
    target.stopButton = null;
    target.refApproveButton = null;
    target.minor1Button = null;
    target.major1Button = null;
    target.gross1Button = null;
    target.minor1View = null;
    target.major1View = null;
    target.gross1View = null;
    target.minor2View = null;
    target.major2View = null;
    target.gross2View = null;
    target.bodies1Button = null;
    target.bodies1View = null;
    target.pull1Button = null;
    target.hang1Button = null;
    target.pull1DotView = null;
    target.hang1DotView = null;
    target.minor2Button = null;
    target.major2Button = null;
    target.gross2Button = null;
    target.bodies2Button = null;
    target.bodies2View = null;
    target.pull2Button = null;
    target.hang2Button = null;
    target.pull2DotView = null;
    target.hang2DotView = null;
    target.approveButton = null;
    target.noHangButton = null;
    target.noPullButton = null;
    target.penaltyBox1Button = null;
    target.penaltyBox2Button = null;
    target.controlPanel1 = null;
    target.controlPanel2 = null;
    target.serverUrlView = null;
    target.mTeam1SignatureImage = null;
    target.mTeam1SignatureBtn = null;
    target.mTeam2SignatureImage = null;
    target.mTeam2SignatureBtn = null;
    target.jumpContainer = null;

    // Each listener is removed before its reference is dropped, in the order the views were bound.
    // If a listener stayed, the view would keep the fragment alive through the anonymous class.
    view2131427465.setOnClickListener(null);
    view2131427465 = null;
    view2131427470.setOnClickListener(null);
    view2131427470 = null;
    view2131427472.setOnClickListener(null);
    view2131427472 = null;
    view2131427474.setOnClickListener(null);
    view2131427474 = null;
    view2131427477.setOnClickListener(null);
    view2131427477 = null;
    view2131427469.setOnClickListener(null);
    view2131427469 = null;
    view2131427424.setOnClickListener(null);
    view2131427424 = null;
    view2131427417.setOnClickListener(null);
    view2131427417 = null;
    view2131427423.setOnClickListener(null);
    view2131427423 = null;
    view2131427464.setOnClickListener(null);
    view2131427464 = null;
    view2131427471.setOnClickListener(null);
    view2131427471 = null;
    view2131427473.setOnClickListener(null);
    view2131427473 = null;
    view2131427425.setOnClickListener(null);
    view2131427425 = null;
    view2131427418.setOnClickListener(null);
    view2131427418 = null;
    view2131427414.setOnClickListener(null);
    view2131427414 = null;
    view2131427426.setOnClickListener(null);
    view2131427426 = null;
    view2131427428.setOnClickListener(null);
    view2131427428 = null;
    view2131427429.setOnClickListener(null);
    view2131427429 = null;
    view2131427415.setOnClickListener(null);
    view2131427415 = null;
    view2131427476.setOnClickListener(null);
    view2131427476 = null;
    view2131427468.setOnClickListener(null);
    view2131427468 = null;
    view2131427478.setOnClickListener(null);
    view2131427478 = null;
    view2131427475.setOnClickListener(null);
    view2131427475 = null;
    view2131427480.setOnClickListener(null);
    view2131427480 = null;
    // The jump and goggles listeners are removed last, matching the order in which the constructor
    // added them.
    view2131427483.setOnClickListener(null);
    view2131427483 = null;
    view2131427482.setOnClickListener(null);
    view2131427482 = null;
    view2131427522.setOnClickListener(null);
    view2131427522 = null;
    view2131427481.setOnClickListener(null);
    view2131427481 = null;
  }
}

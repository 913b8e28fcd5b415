/*
 * Connects ClassicGameHistoryDialog's view fields to views inside a source view and routes the
 * clicks of twelve buttons to its handlers; unbind undoes both. Display views such as the list,
 * team names, score, signature images and the time remaining with its container are only assigned,
 * the ten team buttons are assigned and given listeners, and the delete and OK buttons get only a
 * listener. Each view with a listener is kept in its own field so unbind can clear that listener
 * later. The two signature buttons share one handler and pass it the clicked view so it can tell
 * the teams apart.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class ClassicGameHistoryDialog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * released.
   */
  private ClassicGameHistoryDialog target;

  /**
   * This and the eleven fields below hold each clickable view only so that unbind can remove its
   * listener.
   */
  private View view2131362542;

  private View view2131362558;

  private View view2131362533;

  private View view2131362549;

  private View view2131362534;

  private View view2131362550;

  private View view2131362536;

  private View view2131362552;

  private View view2131362535;

  private View view2131362551;

  private View view2131361985;

  private View view2131362315;

  public ClassicGameHistoryDialog_ViewBinding(final ClassicGameHistoryDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks the id up in source and checks the view's type in one step,
    // failing with the quoted description if the view is absent or of the wrong type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    target.mTeam1NameView = Utils.findRequiredViewAsType(source, R.id.team1Name, "field 'mTeam1NameView'", TextView.class);
    target.mTeam2NameView = Utils.findRequiredViewAsType(source, R.id.team2Name, "field 'mTeam2NameView'", TextView.class);
    target.mScore = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScore'", TextView.class);
    target.mTeam1SignatureImage = Utils.findRequiredViewAsType(source, R.id.team1SignatureImage, "field 'mTeam1SignatureImage'", ImageView.class);
    // Clickable views are looked up once and then cast, so the same view serves both the field and
    // the listener.
    view = Utils.findRequiredView(source, R.id.team1SignatureBtn, "field 'mTeam1SignatureBtn' and method 'onChangeSignatureClicked'");
    target.mTeam1SignatureBtn = Utils.castView(view, R.id.team1SignatureBtn, "field 'mTeam1SignatureBtn'", Button.class);
    view2131362542 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is passed on, which is how the shared handler tells this team 1
        // button apart from the team 2 button bound below.
        target.onChangeSignatureClicked(p0);
      }
    });
    target.mTeam2SignatureImage = Utils.findRequiredViewAsType(source, R.id.team2SignatureImage, "field 'mTeam2SignatureImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.team2SignatureBtn, "field 'mTeam2SignatureBtn' and method 'onChangeSignatureClicked'");
    target.mTeam2SignatureBtn = Utils.castView(view, R.id.team2SignatureBtn, "field 'mTeam2SignatureBtn'", Button.class);
    view2131362558 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeSignatureClicked(p0);
      }
    });
    // Each of the eight score buttons calls its own handler without arguments, so the team and the
    // action are fixed by which handler runs.
    view = Utils.findRequiredView(source, R.id.team1BodiesAliveBtn, "field 'mTeam1BodiesAliveBtn' and method 'onTeam1BodiesAliveClicked'");
    target.mTeam1BodiesAliveBtn = Utils.castView(view, R.id.team1BodiesAliveBtn, "field 'mTeam1BodiesAliveBtn'", Button.class);
    view2131362533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTeam1BodiesAliveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.team2BodiesAliveBtn, "field 'mTeam2BodiesAliveBtn' and method 'onTeam2BodiesAliveClicked'");
    target.mTeam2BodiesAliveBtn = Utils.castView(view, R.id.team2BodiesAliveBtn, "field 'mTeam2BodiesAliveBtn'", Button.class);
    view2131362549 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTeam2BodiesAliveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.team1BodiesEliminatedBtn, "field 'mTeam1BodiesEliminatedBtn' and method 'onTeam1BodiesEliminatedClicked'");
    target.mTeam1BodiesEliminatedBtn = Utils.castView(view, R.id.team1BodiesEliminatedBtn, "field 'mTeam1BodiesEliminatedBtn'", Button.class);
    view2131362534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTeam1BodiesEliminatedClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.team2BodiesEliminatedBtn, "field 'mTeam2BodiesEliminatedBtn' and method 'onTeam2BodiesEliminatedClicked'");
    target.mTeam2BodiesEliminatedBtn = Utils.castView(view, R.id.team2BodiesEliminatedBtn, "field 'mTeam2BodiesEliminatedBtn'", Button.class);
    view2131362550 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTeam2BodiesEliminatedClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.team1FlagPullBtn, "field 'mTeam1FlagPullBtn' and method 'onTeam1FlagPullClicked'");
    target.mTeam1FlagPullBtn = Utils.castView(view, R.id.team1FlagPullBtn, "field 'mTeam1FlagPullBtn'", Button.class);
    view2131362536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTeam1FlagPullClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.team2FlagPullBtn, "field 'mTeam2FlagPullBtn' and method 'onTeam2FlagPullClicked'");
    target.mTeam2FlagPullBtn = Utils.castView(view, R.id.team2FlagPullBtn, "field 'mTeam2FlagPullBtn'", Button.class);
    view2131362552 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTeam2FlagPullClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.team1FlagHangBtn, "field 'mTeam1FlagHangBtn' and method 'onTeam1FlagHangClicked'");
    target.mTeam1FlagHangBtn = Utils.castView(view, R.id.team1FlagHangBtn, "field 'mTeam1FlagHangBtn'", Button.class);
    view2131362535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTeam1FlagHangClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.team2FlagHangBtn, "field 'mTeam2FlagHangBtn' and method 'onTeam2FlagHangClicked'");
    target.mTeam2FlagHangBtn = Utils.castView(view, R.id.team2FlagHangBtn, "field 'mTeam2FlagHangBtn'", Button.class);
    view2131362551 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTeam2FlagHangClicked();
      }
    });
    target.mTimeRemaining = Utils.findRequiredViewAsType(source, R.id.timeRemaining, "field 'mTimeRemaining'", TextView.class);
    // The container is found without a type check and kept as a plain View.
    target.mTimeRemainingContainer = Utils.findRequiredView(source, R.id.timeRemainingContainer, "field 'mTimeRemainingContainer'");
    // The delete and OK buttons are found only to attach listeners; the dialog keeps no field for
    // them, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'onDeleteClicked'");
    view2131361985 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onOkClicked'");
    view2131362315 = view;
    // Debounced like the others, so a rapid second tap on OK is dropped and onOkClicked runs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ClassicGameHistoryDialog target = this.target;
    // Calling unbind twice fails here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eighteen view fields of the dialog are nulled, including those without a listener, so
    // the dialog holds no views after unbinding.
    target.mListView = null;
    target.mTeam1NameView = null;
    target.mTeam2NameView = null;
    target.mScore = null;
    target.mTeam1SignatureImage = null;
    target.mTeam1SignatureBtn = null;
    target.mTeam2SignatureImage = null;
    target.mTeam2SignatureBtn = null;
    target.mTeam1BodiesAliveBtn = null;
    target.mTeam2BodiesAliveBtn = null;
    target.mTeam1BodiesEliminatedBtn = null;
    target.mTeam2BodiesEliminatedBtn = null;
    target.mTeam1FlagPullBtn = null;
    target.mTeam2FlagPullBtn = null;
    target.mTeam1FlagHangBtn = null;
    target.mTeam2FlagHangBtn = null;
    target.mTimeRemaining = null;
    target.mTimeRemainingContainer = null;

    // Each of the twelve views with a listener loses it, which drops the anonymous classes that
    // hold target.
    view2131362542.setOnClickListener(null);
    view2131362542 = null;
    view2131362558.setOnClickListener(null);
    view2131362558 = null;
    view2131362533.setOnClickListener(null);
    view2131362533 = null;
    view2131362549.setOnClickListener(null);
    view2131362549 = null;
    view2131362534.setOnClickListener(null);
    view2131362534 = null;
    view2131362550.setOnClickListener(null);
    view2131362550 = null;
    view2131362536.setOnClickListener(null);
    view2131362536 = null;
    view2131362552.setOnClickListener(null);
    view2131362552 = null;
    view2131362535.setOnClickListener(null);
    view2131362535 = null;
    view2131362551.setOnClickListener(null);
    view2131362551 = null;
    // The delete and OK views are cleared the same way even though the dialog itself never held
    // them.
    view2131361985.setOnClickListener(null);
    view2131361985 = null;
    view2131362315.setOnClickListener(null);
    view2131362315 = null;
  }
}

/*
 * Connects GameHistoryDialog's fields to the views in its layout and routes clicks on six buttons
 * to its handler methods. The constructor finds each view by id, casts it where the field needs a
 * type, and attaches a DebouncingOnClickListener, which ignores clicks that come in quick
 * succession. unbind undoes all of this once: it clears the dialog's fields and removes every
 * listener.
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

public class GameHistoryDialog_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a second unbind is detected.
   */
  private GameHistoryDialog target;

  /**
   * The button views are kept here only so unbind can remove their listeners; the dialog's fields
   * are cleared separately.
   */
  private View team1SignatureBtnView;

  private View team2SignatureBtnView;

  private View csvButtonView;

  private View approveButtonView;

  private View deleteButtonView;

  private View okButtonView;

  public GameHistoryDialog_ViewBinding(final GameHistoryDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted description if the id is not in the layout, and
    // the AsType form also casts to the given class.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    target.mTeam1NameView = Utils.findRequiredViewAsType(source, R.id.team1Name, "field 'mTeam1NameView'", TextView.class);
    target.mTeam2NameView = Utils.findRequiredViewAsType(source, R.id.team2Name, "field 'mTeam2NameView'", TextView.class);
    target.mScore = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScore'", TextView.class);
    target.mTeam1SignatureImage = Utils.findRequiredViewAsType(source, R.id.team1SignatureImage, "field 'mTeam1SignatureImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.team1SignatureBtn, "field 'mTeam1SignatureBtn' and method 'onChangeSignatureClicked'");
    target.mTeam1SignatureBtn = Utils.castView(view, R.id.team1SignatureBtn, "field 'mTeam1SignatureBtn'", Button.class);
    team1SignatureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both signature buttons call the same handler and pass the clicked view, which is what
        // tells the handler which team's button was pressed.
        target.onChangeSignatureClicked(p0);
      }
    });
    target.mTeam2SignatureImage = Utils.findRequiredViewAsType(source, R.id.team2SignatureImage, "field 'mTeam2SignatureImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.team2SignatureBtn, "field 'mTeam2SignatureBtn' and method 'onChangeSignatureClicked'");
    target.mTeam2SignatureBtn = Utils.castView(view, R.id.team2SignatureBtn, "field 'mTeam2SignatureBtn'", Button.class);
    team2SignatureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeSignatureClicked(p0);
      }
    });
    target.mTimeRemaining = Utils.findRequiredViewAsType(source, R.id.timeRemaining, "field 'mTimeRemaining'", TextView.class);
    // Bound as a plain View with no cast, since the field only needs a View.
    target.mTimeRemainingContainer = Utils.findRequiredView(source, R.id.timeRemainingContainer, "field 'mTimeRemainingContainer'");
    target.mTakeNumber = Utils.findRequiredViewAsType(source, R.id.takeNumber, "field 'mTakeNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.csv_button, "field 'csvButton' and method 'onExportCsvClicked'");
    target.csvButton = Utils.castView(view, R.id.csv_button, "field 'csvButton'", Button.class);
    csvButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportCsvClicked();
      }
    });
    // The approve button is wired to onExportClicked, and the csv button to onExportCsvClicked.
    view = Utils.findRequiredView(source, R.id.approve_button, "field 'approveButton' and method 'onExportClicked'");
    target.approveButton = Utils.castView(view, R.id.approve_button, "field 'approveButton'", Button.class);
    approveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportClicked();
      }
    });
    // The delete and OK buttons have no field on the dialog; their views are held here only for
    // their listeners.
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'onDeleteClicked'");
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onOkClicked'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GameHistoryDialog target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the dialog's fields so it no longer holds views from its layout.
    target.mListView = null;
    target.mTeam1NameView = null;
    target.mTeam2NameView = null;
    target.mScore = null;
    target.mTeam1SignatureImage = null;
    target.mTeam1SignatureBtn = null;
    target.mTeam2SignatureImage = null;
    target.mTeam2SignatureBtn = null;
    target.mTimeRemaining = null;
    target.mTimeRemainingContainer = null;
    target.mTakeNumber = null;
    target.csvButton = null;
    target.approveButton = null;

    // Removing the listeners also drops their references to the dialog.
    team1SignatureBtnView.setOnClickListener(null);
    team1SignatureBtnView = null;
    team2SignatureBtnView.setOnClickListener(null);
    team2SignatureBtnView = null;
    csvButtonView.setOnClickListener(null);
    csvButtonView = null;
    approveButtonView.setOnClickListener(null);
    approveButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}

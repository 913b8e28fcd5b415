/*
 * Binds GameRuleListDialog's three annotated views from an inflated layout and sends btnRefresh
 * clicks, debounced, to onRefreshClicked. unbind reverses this once, clearing the fields and the
 * click listener.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class GameRuleListDialog_ViewBinding implements Unbinder {
  private GameRuleListDialog target;

  private View btnRefreshView;

  public GameRuleListDialog_ViewBinding(GameRuleListDialog target, View source) {
    this.target = target;

    View view;
    target.etTournamentId = Utils.findRequiredViewAsType(source, R.id.etTournamentId, "field 'etTournamentId'", EditText.class);
    target.pbTournamentLoadProgress = Utils.findRequiredView(source, R.id.pbTournamentLoadProgress, "field 'pbTournamentLoadProgress'");
    target.tournamentToolbar = Utils.findRequiredView(source, R.id.tournamentToolbar, "field 'tournamentToolbar'");
    // The description string names the method in the error that is thrown when the layout has no
    // btnRefresh view.
    view = Utils.findRequiredView(source, R.id.btnRefresh, "method 'onRefreshClicked'");
    btnRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefreshClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GameRuleListDialog target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTournamentId = null;
    target.pbTournamentLoadProgress = null;
    target.tournamentToolbar = null;

    // The listener holds the target, so it is removed along with the view reference.
    btnRefreshView.setOnClickListener(null);
    btnRefreshView = null;
  }
}

/*
 * Connects ClassicGameRuleListDialog's tournament code field, progress view and toolbar to its
 * fields, routes refresh-button clicks to onRefreshClicked, and undoes all of this in unbind.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class ClassicGameRuleListDialog_ViewBinding implements Unbinder {
  private ClassicGameRuleListDialog target;

  /**
   * Kept only so unbind can clear the refresh button's listener, because the dialog has no field
   * for this button.
   */
  private View refreshButtonView;

  public ClassicGameRuleListDialog_ViewBinding(final ClassicGameRuleListDialog target,
      View source) {
    this.target = target;

    View view;
    target.etTournamentId = Utils.findRequiredViewAsType(source, R.id.etTournamentId, "field 'etTournamentId'", EditText.class);
    target.pbTournamentLoadProgress = Utils.findRequiredView(source, R.id.pbTournamentLoadProgress, "field 'pbTournamentLoadProgress'");
    target.tournamentToolbar = Utils.findRequiredView(source, R.id.tournamentToolbar, "field 'tournamentToolbar'");
    // The refresh button must exist in the layout even though only its click is bound, because
    // this lookup throws if it is missing.
    view = Utils.findRequiredView(source, R.id.btnRefresh, "method 'onRefreshClicked'");
    refreshButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ClassicGameRuleListDialog target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTournamentId = null;
    target.pbTournamentLoadProgress = null;
    target.tournamentToolbar = null;

    refreshButtonView.setOnClickListener(null);
    refreshButtonView = null;
  }
}

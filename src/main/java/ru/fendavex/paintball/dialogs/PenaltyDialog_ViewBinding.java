/*
 * Binds PenaltyDialog's list view field and routes clicks on the add button to onAddPenaltyClick.
 * unbind clears both, and a second call throws.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class PenaltyDialog_ViewBinding implements Unbinder {
  private PenaltyDialog target;

  private View addPenaltyView;

  @UiThread
  public PenaltyDialog_ViewBinding(final PenaltyDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the inflated layout lacks this id or the view there is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.addPenalty, "method 'onAddPenaltyClick'");
    addPenaltyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPenaltyClick();
      }
    });
  }

  @Override
  public void unbind() {
    PenaltyDialog target = this.target;
    // target is null after the first unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    addPenaltyView.setOnClickListener(null);
    addPenaltyView = null;
  }
}

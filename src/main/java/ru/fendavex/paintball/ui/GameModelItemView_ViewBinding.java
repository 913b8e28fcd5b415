/*
 * Finds the five text views of a GameModelItemView by id and assigns them to its fields, then
 * nulls them again on unbind. A missing view, or one that is not a TextView, makes the lookup fail
 * during construction.
 */
package ru.fendavex.paintball.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class GameModelItemView_ViewBinding implements Unbinder {
  private GameModelItemView target;

  public GameModelItemView_ViewBinding(GameModelItemView target) {
    // The view is its own source, so the ids are searched among its descendants.
    this(target, target);
  }

  public GameModelItemView_ViewBinding(GameModelItemView target, View source) {
    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
    target.tvTeamA = Utils.findRequiredViewAsType(source, R.id.teamA, "field 'tvTeamA'", TextView.class);
    target.tvTeamB = Utils.findRequiredViewAsType(source, R.id.teamB, "field 'tvTeamB'", TextView.class);
    target.tvField = Utils.findRequiredViewAsType(source, R.id.field, "field 'tvField'", TextView.class);
    target.tvDivision = Utils.findRequiredViewAsType(source, R.id.division, "field 'tvDivision'", TextView.class);
  }

  @Override
  public void unbind() {
    GameModelItemView target = this.target;
    // Nulling target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvTeamA = null;
    target.tvTeamB = null;
    target.tvField = null;
    target.tvDivision = null;
  }
}

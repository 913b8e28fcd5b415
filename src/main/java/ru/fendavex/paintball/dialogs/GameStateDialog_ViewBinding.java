/*
 * Binds GameStateDialog's four name fields and two mid name containers from the inflated layout,
 * failing if any required view is missing. unbind nulls those six fields on the target, and a
 * second call throws because target is already cleared.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class GameStateDialog_ViewBinding implements Unbinder {
  private GameStateDialog target;

  public GameStateDialog_ViewBinding(GameStateDialog target, View source) {
    this.target = target;

    // Each quoted description names the field in the error raised when its view is absent or of
    // the wrong type.
    target.teamAView = Utils.findRequiredViewAsType(source, R.id.teamAName, "field 'teamAView'", EditText.class);
    target.teamBView = Utils.findRequiredViewAsType(source, R.id.teamBName, "field 'teamBView'", EditText.class);
    target.teamAMidView = Utils.findRequiredViewAsType(source, R.id.teamAMidName, "field 'teamAMidView'", EditText.class);
    target.teamBMidView = Utils.findRequiredViewAsType(source, R.id.teamBMidName, "field 'teamBMidView'", EditText.class);
    target.teamAMidContainer = Utils.findRequiredView(source, R.id.teamAMidNameContainer, "field 'teamAMidContainer'");
    target.teamBMidContainer = Utils.findRequiredView(source, R.id.teamBMidNameContainer, "field 'teamBMidContainer'");
  }

  @Override
  public void unbind() {
    GameStateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.teamAView = null;
    target.teamBView = null;
    target.teamAMidView = null;
    target.teamBMidView = null;
    target.teamAMidContainer = null;
    target.teamBMidContainer = null;
  }
}

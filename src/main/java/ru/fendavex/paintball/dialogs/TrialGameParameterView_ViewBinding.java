/*
 * Wires the two team name fields and the rule spinner of a TrialGameParameterView into its fields,
 * then clears them again. Each lookup goes through Utils, which throws if the id is missing or the
 * view has another type. unbind nulls the same fields and may run only once.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class TrialGameParameterView_ViewBinding implements Unbinder {
	private TrialGameParameterView target;

	public TrialGameParameterView_ViewBinding(TrialGameParameterView target) {
		// Searches the target itself, so all three children must sit inside it.
		this(target, target);
	}

	public TrialGameParameterView_ViewBinding(TrialGameParameterView target, View source) {
		this.target = target;

		target.team1View = Utils.findRequiredViewAsType(source, R.id.team1Name, "field 'team1View'", AutoCompleteTextView.class);
		target.team2View = Utils.findRequiredViewAsType(source, R.id.team2Name, "field 'team2View'", AutoCompleteTextView.class);
		target.gameRuleSpinner = Utils.findRequiredViewAsType(source, R.id.gameRule, "field 'gameRuleSpinner'", Spinner.class);
	}

	@Override
	public void unbind() {
		TrialGameParameterView target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.team1View = null;
		target.team2View = null;
		target.gameRuleSpinner = null;
	}
}

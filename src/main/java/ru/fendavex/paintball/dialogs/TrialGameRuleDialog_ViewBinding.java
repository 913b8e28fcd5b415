/*
 * Binds the six form widgets of TrialGameRuleDialog from its inflated layout and clears them on
 * unbind. Each lookup goes through Utils, which throws if the id is missing or the view has
 * another type, so the layout must contain all six ids. unbind nulls the fields. It clears target
 * first, so a repeat throws IllegalStateException.
 */
package ru.fendavex.paintball.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.fendavex.paintball.R;

public class TrialGameRuleDialog_ViewBinding implements Unbinder {
	private TrialGameRuleDialog target;

	/**
	 * The only constructor takes an explicit source. The dialog binds against the view it inflates
	 * in onCreateDialog.
	 */
	public TrialGameRuleDialog_ViewBinding(TrialGameRuleDialog target, View source) {
		this.target = target;

		target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameEdit'", EditText.class);
		target.gameTimeEdit = Utils.findRequiredViewAsType(source, R.id.gameTime, "field 'gameTimeEdit'", EditText.class);
		target.gameTimeUnitSpinner = Utils.findRequiredViewAsType(source, R.id.gameTimeUnit, "field 'gameTimeUnitSpinner'", Spinner.class);
		target.gameBreakEdit = Utils.findRequiredViewAsType(source, R.id.gameBreak, "field 'gameBreakEdit'", EditText.class);
		target.dualSwitchCheck = Utils.findRequiredViewAsType(source, R.id.dualCheck, "field 'dualSwitchCheck'", CheckBox.class);
		target.repeatGameEdit = Utils.findRequiredViewAsType(source, R.id.gameRepeat, "field 'repeatGameEdit'", EditText.class);
	}

	@Override
	public void unbind() {
		TrialGameRuleDialog target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.nameEdit = null;
		target.gameTimeEdit = null;
		target.gameTimeUnitSpinner = null;
		target.gameBreakEdit = null;
		target.dualSwitchCheck = null;
		target.repeatGameEdit = null;
	}
}

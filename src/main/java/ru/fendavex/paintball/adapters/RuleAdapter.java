package ru.fendavex.paintball.adapters;

import android.content.Context;

import java.util.List;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.database.models.GameRule;

/**
 * Spinner of GameRules with a trailing "new rule" row. In demo mode rules can't be created and
 * the list holds only the demo rule, so there is no "new rule" row and the last position is a rule
 * (GameParameterView rejects the last position only outside demo mode).
 */
public class RuleAdapter extends BaseRuleAdapter<GameRule> {

    public RuleAdapter(Context context, List<GameRule> rules) {
        super(context, rules);
    }

    @Override
    protected boolean hasNewRuleRow() {
        return !PrefUtils.isDemoMode(getContext());
    }
}

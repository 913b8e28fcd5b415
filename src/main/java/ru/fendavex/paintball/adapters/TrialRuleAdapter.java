package ru.fendavex.paintball.adapters;

import android.content.Context;

import java.util.List;

import ru.fendavex.paintball.database.models.TrialGameRule;

/**
 * Spinner of TrialGameRules with a trailing "new rule" row.
 */
public class TrialRuleAdapter extends BaseRuleAdapter<TrialGameRule> {

    public TrialRuleAdapter(Context context, List<TrialGameRule> rules) {
        super(context, rules);
    }
}

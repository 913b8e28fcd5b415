package ru.fendavex.paintball.adapters;

import android.content.Context;

import java.util.List;

import ru.fendavex.paintball.database.models.FlagGameRule;

/**
 * Spinner of FlagGameRules with a trailing "new rule" row.
 */
public class FlagRuleAdapter extends BaseRuleAdapter<FlagGameRule> {

    public FlagRuleAdapter(Context context, List<FlagGameRule> rules) {
        super(context, rules);
    }
}

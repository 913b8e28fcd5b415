package ru.fendavex.paintball.adapters;

import android.content.Context;

import java.util.List;

import ru.fendavex.paintball.database.models.UltimateGameRule;

/**
 * Spinner of UltimateGameRules with a trailing "new rule" row.
 */
public class UltimateRuleAdapter extends BaseRuleAdapter<UltimateGameRule> {

    public UltimateRuleAdapter(Context context, List<UltimateGameRule> rules) {
        super(context, rules);
    }
}

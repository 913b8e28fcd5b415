package ru.fendavex.paintball.adapters;

import android.content.Context;

import java.util.List;

import ru.fendavex.paintball.database.models.AttackGameRule;

/**
 * Spinner of AttackGameRules with a trailing "new rule" row.
 */
public class AttackRuleAdapter extends BaseRuleAdapter<AttackGameRule> {

    public AttackRuleAdapter(Context context, List<AttackGameRule> rules) {
        super(context, rules);
    }
}

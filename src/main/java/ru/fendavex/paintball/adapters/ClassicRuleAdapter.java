package ru.fendavex.paintball.adapters;

import android.content.Context;

import java.util.List;

import ru.fendavex.paintball.database.models.ClassicGameRule;

/**
 * Spinner of ClassicGameRules with a trailing "new rule" row.
 */
public class ClassicRuleAdapter extends BaseRuleAdapter<ClassicGameRule> {

    public ClassicRuleAdapter(Context context, List<ClassicGameRule> rules) {
        super(context, rules);
    }
}

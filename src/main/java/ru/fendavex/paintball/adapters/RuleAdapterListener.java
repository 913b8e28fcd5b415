package ru.fendavex.paintball.adapters;

/**
 * Told when the trailing "new rule" row of a rule spinner is chosen.
 */
public interface RuleAdapterListener {
    void onNewRuleClicked();
}

/*
 * A persisted set of match settings that Cupboard maps to database columns through the @Column
 * names, covering timing, breaks, timeouts, scoring, side switches, overtime, penalties and output
 * options; Lombok generates the accessors, and the rule prints as its name.
 */
package ru.fendavex.paintball.database.models;

import lombok.Data;
import nl.qbusict.cupboard.annotation.Column;

@Data
public class GameRule extends BaseModel {
    @Column("game_rule_name")
    private String name;

    @Column("game_rule_game_time")
    private int gameTime;

    @Column("game_rule_game_time_unit")
    private int gameTimeUnit;

    @Column("game_rule_game_break")
    private int gameBreak;

    @Column("game_rule_break_time")
    private int breakTime;

    @Column("game_rule_min_point_break")
    private int minimalPointBreakTime;

    @Column("game_rule_timeout_time")
    private int timeoutTime;

    @Column("game_rule_timeout_count")
    private int timeoutCount;

    @Column("game_rule_score_to_win")
    private int scoreToWin;

    @Column("game_rule_score_difference")
    private int scoreDifference;

    /**
     * Several field names differ from their column strings, as here; rows are matched by the
     * column string, so changing the string rather than the field name alters which stored column
     * is read.
     */
    @Column("game_rule_switch_side")
    private int pointToSwitchSide;

    @Column("game_rule_over_time")
    private int overTime;

    @Column("game_rule_penalty_box")
    private boolean penaltyBoxEnabled;

    @Column("game_rule_penalty_minor")
    private int penaltyMinor;

    @Column("game_rule_penalty_major")
    private int penaltyMajor;

    @Column("game_rule_penalty_gross")
    private int penaltyGross;

    @Column("game_rule_ooo_overtime_time")
    private int oneOnOneOverTime;

    @Column("game_rule_ooo_overtime_enabled")
    private boolean oneOnOneOverTimeEnabled;

    @Column("game_rule_repeat")
    private int repeat;

    @Column("game_rule_auto_approve")
    private int autoApprove;

    @Column("game_rule_countdown_alert_from")
    private int countdownAlertFrom;

    @Column("game_rule_one_point_game")
    private boolean onePointGame;

    @Column("game_rule_max_players_on_field")
    private int maxPlayersOnField;

    @Column("game_rule_generate_pdf")
    private boolean generatePdf;

    @Column("game_rule_show_static_jerseys_side")
    private boolean showStaticJerseysSide;

    /**
     * Any string conversion of the rule, such as a list of rules, shows only its name, and yields
     * null while the name is unset.
     */
    @Override
    public String toString() {
        return name;
    }
}

/*
 * Persistent rule set for one game mode, holding durations, counts, scoring, penalty and
 * announcement settings. Cupboard maps each field by its @Column annotation to a column of a table
 * named after the class, and CONTENT_URI appends that same name to Contract's base URI. Lombok
 * @Data supplies accessors, equals and hashCode.
 */
package ru.fendavex.paintball.database.models;

import android.net.Uri;

import lombok.Data;

import nl.qbusict.cupboard.annotation.Column;

import ru.fendavex.paintball.database.Contract;

@Data
public class UltimateGameRule extends BaseModel {
    /**
     * Values named for buzzer styles; buzzerStyle is a plain String, so nothing in this class
     * limits it to these two.
     */
    public final static String BUZZER_STYLE_ABC="abc";
    public final static String BUZZER_STYLE_COLOR="color";
    /**
     * Resolves to "UltimateGameRule", which also becomes the last path segment of CONTENT_URI.
     */
    public final static String TABLE_NAME = UltimateGameRule.class.getSimpleName();
    public final static Uri CONTENT_URI = Uri.withAppendedPath(Contract.BASE_CONTENT_URI, TABLE_NAME);

    @Column("game_rule_name")
    private String name;

    @Column("game_rule_game_break")
    private int gameBreak;

    @Column("game_rule_break_time")
    private int breakTime;

    @Column("game_rule_timeout_time")
    private int timeoutTime;

    @Column("game_rule_timeout_count")
    private int timeoutCount;

    @Column("game_rule_tech_timeout_time")
    private int techTimeoutTime;

    @Column("game_rule_tech_timeout_count")
    private int techTimeoutCount;

    @Column("game_rule_score_to_win")
    private int scoreToWin;

    /**
     * Java name and column name differ here, so queries must use the column name, not
     * "roundsToSwitchSide".
     */
    @Column("game_rule_switch_side")
    private int roundsToSwitchSide;

    @Column("game_rule_field_points")
    private int fieldPoints;

    @Column("game_rule_field_bonus_points")
    private int fieldBonusPoints;

    @Column("game_rule_field_kill_points")
    private int killPoints;

    @Column("game_rule_field_kill_streak")
    private int killStreak;

    @Column("game_rule_field_kill_streak_points")
    private int killStreakPoints;

    /**
     * Stored as a boolean column; the four penalty values below sit beside it and are stored
     * whatever this flag holds.
     */
    @Column("game_rule_penalty_box")
    private boolean penaltyBoxEnabled;

    @Column("game_rule_penalty_minor")
    private int penaltyMinor;

    @Column("game_rule_penalty_major")
    private int penaltyMajor;

    @Column("game_rule_penalty_gross")
    private int penaltyGross;

    @Column("game_rule_penalty_false")
    private int penaltyFalse;

    @Column("game_rule_field_welcome_announcement")
    private boolean welcomeAnnouncementEnabled;

    @Column("game_rule_field_buzzer_style")
    private String buzzerStyle;

    @Column("game_rule_generate_pdf")
    private boolean generatePdf;

    /**
     * Written by hand, so Lombok does not generate its own toString; any display that relies on
     * toString shows only the name, or null when none is set.
     */
    @Override
    public String toString(){return name;}
}

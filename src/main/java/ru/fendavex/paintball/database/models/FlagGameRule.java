/*
 * Holds one set of flag-mode game rules as a Cupboard entity. It covers timing, rounds, side
 * switching, scoring from base points and field time, repetition, auto-approval and a countdown
 * alert. Each field is mapped by @Column to a game_rule_ column in the table named after the
 * class, and toString returns the rule name.
 */
package ru.fendavex.paintball.database.models;

import android.net.Uri;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import nl.qbusict.cupboard.annotation.Column;

import ru.fendavex.paintball.database.Contract;

@Data
@EqualsAndHashCode
public class FlagGameRule extends BaseModel {
    @Column("game_rule_name")
	private @Getter @Setter String name;

    @Column("game_rule_game_time")
	private @Getter @Setter int gameTime;

    @Column("game_rule_game_time_unit")
    private @Getter @Setter int gameTimeUnit;

    @Column("game_rule_game_break")
    private @Getter @Setter int gameBreak;

    @Column("game_rule_break_time")
    private @Getter @Setter int breakTime;

    @Column("game_rule_score_to_win")
    private @Getter @Setter int scoreToWin;

    @Column("game_rule_switch_side")
    private @Getter @Setter int pointToSwitchSide;

    @Column("game_rule_rounds")
    private @Getter @Setter int rounds;

    @Column("game_rule_base_points")
    private @Getter @Setter int basePoints;

    /**
     * The field is named fieldPoints but is stored in game_rule_points_per_second, so selections
     * written against the table must use the column name.
     */
    @Column("game_rule_points_per_second")
    private @Getter @Setter int fieldPoints;

    @Column("game_rule_field_seconds")
    private @Getter @Setter int fieldSeconds;

    @Column("game_rule_repeat")
    private @Getter @Setter int repeat;

    @Column("game_rule_auto_approve")
    private @Getter @Setter int autoApprove;

    @Column("game_rule_countdown_alert_from")
    private @Getter @Setter int countdownAlertFrom;

	public static final String TABLE_NAME = FlagGameRule.class.getSimpleName();
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Contract.BASE_CONTENT_URI, TABLE_NAME);

	@Override
	public String toString() {
		return name;
	}
}

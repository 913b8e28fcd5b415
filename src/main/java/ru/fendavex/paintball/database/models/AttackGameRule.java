/*
 * Holds one set of attack-mode game rules as a Cupboard entity in its own table, each field tied
 * by @Column to a game_rule_ column. Lombok generates the accessors, equals and hashCode. toString
 * is overridden to return only the rule name. CONTENT_URI's last path segment is the class's
 * simple name.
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
public class AttackGameRule extends BaseModel {
	@Column("game_rule_name")
	private @Getter @Setter
	String name;

	@Column("game_rule_game_time")
	private @Getter @Setter
	int gameTime;

	@Column("game_rule_game_time_unit")
	private @Getter @Setter
	int gameTimeUnit;

	@Column("game_rule_game_break")
	private @Getter @Setter
	int gameBreak;

	@Column("game_rule_break_time")
	private @Getter @Setter
	int breakTime;

	@Column("game_rule_score_to_win")
	private @Getter @Setter
	int scoreToWin;

	@Column("game_rule_score_difference")
	private @Getter @Setter
	int scoreDifference;

	@Column("game_rule_switch_side")
	private @Getter @Setter
	int pointToSwitchSide;

	@Column("game_rule_rounds")
	private @Getter @Setter
	int rounds;

	@Column("game_rule_overtime")
	private @Getter @Setter
	boolean overtime;

	/**
	 * The column name is spelled exactly as written here, so raw queries and selections must use
	 * this string rather than the field name.
	 */
	@Column("game_rule_siwtch_sides")
	private @Getter @Setter
	boolean switchSides;

	@Column("game_rule_repeat")
	private @Getter @Setter
	int repeat;

	public static final String TABLE_NAME = AttackGameRule.class.getSimpleName();
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Contract.BASE_CONTENT_URI, TABLE_NAME);

	@Override
	public String toString() {
		return name;
	}
}

/*
 * Holds one set of classic-mode game rules as a Cupboard entity, with each field tied by @Column
 * to a game_rule_ column. The fields cover timing, dual-flag options, flag pull and hang, body
 * counts, penalty box values, a countdown alert and a PDF switch. Lombok generates the accessors,
 * and toString returns only the name.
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
public class ClassicGameRule extends BaseModel {
	@Column("game_rule_name")
    private @Getter @Setter String name;

	@Column("game_rule_players")
	private @Getter @Setter int players;

	@Column("game_rule_game_time")
	private @Getter @Setter int gameTime;

	@Column("game_rule_game_time_unit")
	private @Getter @Setter int gameTimeUnit;

	@Column("game_rule_game_break")
	private @Getter @Setter int gameBreak;

	@Column("game_rule_dual_flag")
	private @Getter @Setter boolean dualFlagEnabled;

	@Column("game_rule_flag_pull")
	private @Getter @Setter int flagPull;

	@Column("game_rule_flag_hang")
	private @Getter @Setter int flagHang;

	@Column("game_rule_bodies_alive")
	private @Getter @Setter int bodiesAlive;

	@Column("game_rule_bodies_eliminated")
	private @Getter @Setter int bodiesEliminated;

	@Column("game_rule_penalty_box")
	private @Getter @Setter boolean penaltyBoxEnabled;

	@Column("game_rule_penalty_minor")
	private @Getter @Setter int penaltyMinor;

	@Column("game_rule_penalty_major")
	private @Getter @Setter int penaltyMajor;

	@Column("game_rule_penalty_gross")
	private @Getter @Setter int penaltyGross;

	@Column("game_rule_countdown_alert_from")
	private @Getter @Setter int countdownAlertFrom;
	@Column("game_rule_generate_pdf")
	private @Getter @Setter boolean generatePdf;

	/**
	 * The table name is the class's simple name, and CONTENT_URI appends that same name to the
	 * base content address.
	 */
	public static final String TABLE_NAME = ClassicGameRule.class.getSimpleName();
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Contract.BASE_CONTENT_URI, TABLE_NAME);

	@Override
	public String toString() {
		return name;
	}
}

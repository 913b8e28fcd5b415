/*
 * Holds one game's details as read from JSON through Gson: up to four teams with names, logos,
 * player and pit-crew counts and roster IDs, plus two overtime flags. Lombok generates the
 * accessors, equals and hashCode.
 */
package ru.fendavex.paintball.rest.models;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

import lombok.Data;

@Data
public class GameInfoModel {

	private String tournamentCode;
	private String datetime;
	private String time;
	/**
	 * Gson fills this from the JSON key "id" rather than from the field name.
	 */
	@SerializedName(value = "id")
	private String gameId;
	private String field;
	private String division;
	private String dual_division;
	private String round;
	/**
	 * Gson fills this from the JSON key "dual_id".
	 */
	@SerializedName(value = "dual_id")
	private String dualId;
	private String dual_round;
	private String teamA;
	private String teamAFullName;
	private String teamALogo;
	private String teamB;
	private String teamBFullName;
	private String teamBLogo;
	private String teamC;
	private String teamCFullName;
	private String teamCLogo;
	private String teamD;
	private String teamDFullName;
	private String teamDLogo;
	private int teamAPlayers;
	private int teamAPitCrews;
	private int teamBPlayers;
	private int teamBPitCrews;
	private int teamCPlayers;
	private int teamCPitCrews;
	private int teamDPlayers;
	private int teamDPitCrews;
	/**
	 * Stored as an int; isOvertimeEnabledA/B report true only for exactly 1, so 2 or -1 read as
	 * false.
	 */
	private int overtimeEnabledA;
	private int overtimeEnabledB;
	private String teamARosterID;
	private String teamBRosterID;
	private String teamCRosterID;
	private String teamDRosterID;
	
	@Override
	public String toString() {
		// A missing third or fourth team prints as empty text, so game 7 with teams X and Y gives
		// "7 X Y  " with two trailing spaces.
		return String.format("%s %s %s %s %s",
				gameId, teamA, teamB,
				StringUtils.defaultString(teamC, ""),
				StringUtils.defaultString(teamD, ""));
	}

	public boolean isOvertimeEnabledA() {
		return overtimeEnabledA == 1;
	}

	public boolean isOvertimeEnabledB() {
		return overtimeEnabledB == 1;
	}
	
}

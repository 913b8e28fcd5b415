/*
 * Stores one game's roster as a single row, keyed uniquely by gameId and tagged with a tournament
 * code. Each of four team slots has a players list, a separate pit list and a captain string. An
 * uploaded flag tracks whether the row has been sent. Every list field starts as an empty Players,
 * so a new roster has no null lists unless a Lombok setter later assigns null. Equality compares
 * only these columns, not BaseModel state.
 */
package ru.fendavex.paintball.database.models;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;
import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Index;

import ru.fendavex.paintball.database.Contract;

@EqualsAndHashCode(callSuper = false)
@Data
public class GameRoster extends BaseModel implements Serializable {
    public static final String TABLE_NAME = GameRoster.class.getSimpleName();
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Contract.BASE_CONTENT_URI, TABLE_NAME);

    public static final String FIELD_GAME_ID = "gameId";

    public static final String FIELD_TOURNAMENT_CODE = "tournamentCode";

    public static final String FIELD_TEAM1_PLAYERS = "team1Players";

    public static final String FIELD_TEAM2_PLAYERS = "team2Players";

    public static final String FIELD_TEAM3_PLAYERS = "team3Players";

    public static final String FIELD_TEAM4_PLAYERS = "team4Players";

    public static final String FIELD_TEAM1_PIT = "team1Pit";

    public static final String FIELD_TEAM2_PIT = "team2Pit";

    public static final String FIELD_TEAM3_PIT = "team3Pit";

    public static final String FIELD_TEAM4_PIT = "team4Pit";

    public static final String FIELD_TEAM1_CAPTAIN = "team1Captain";

    public static final String FIELD_TEAM2_CAPTAIN = "team2Captain";

    public static final String FIELD_TEAM3_CAPTAIN = "team3Captain";

    public static final String FIELD_TEAM4_CAPTAIN = "team4Captain";

    public static final String FIELD_UPLOADED = "uploaded";

    @Column(FIELD_GAME_ID)
    @Index(unique = true)
    private String gameId;

    @Column(FIELD_TOURNAMENT_CODE)
    private String tournamentCode;

    /**
     * Starting with an empty list lets callers add entries at once without a null check.
     */
    @Column(FIELD_TEAM1_PLAYERS)
    private Players team1Players = new Players();

    @Column(FIELD_TEAM2_PLAYERS)
    private Players team2Players = new Players();

    @Column(FIELD_TEAM3_PLAYERS)
    private Players team3Players = new Players();

    @Column(FIELD_TEAM4_PLAYERS)
    private Players team4Players = new Players();

    /**
     * Pit lists are kept apart from the players lists for each team slot.
     */
    @Column(FIELD_TEAM1_PIT)
    private Players team1Pit = new Players();

    @Column(FIELD_TEAM2_PIT)
    private Players team2Pit = new Players();

    @Column(FIELD_TEAM3_PIT)
    private Players team3Pit = new Players();

    @Column(FIELD_TEAM4_PIT)
    private Players team4Pit = new Players();

    @Column(FIELD_TEAM1_CAPTAIN)
    private String team1Captain;

    @Column(FIELD_TEAM2_CAPTAIN)
    private String team2Captain;

    @Column(FIELD_TEAM3_CAPTAIN)
    private String team3Captain;

    @Column(FIELD_TEAM4_CAPTAIN)
    private String team4Captain;

    /**
     * A newly built roster counts as not yet uploaded.
     */
    @Column(FIELD_UPLOADED)
    private boolean uploaded = false;

    /**
     * Gives the list columns a concrete, named type instead of a raw generic ArrayList; the
     * annotation silences the missing serialVersionUID warning that Serializable ArrayList
     * subclasses raise.
     */
    @SuppressWarnings("serial")
    public static class Players extends ArrayList<String> {
    }
}

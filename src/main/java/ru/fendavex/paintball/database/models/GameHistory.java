/*
 * A record of one match between two teams, mapped field by field onto a database table through
 * Cupboard @Column annotations, with each FIELD_ constant naming the column its field is stored
 * in. Lombok generates the accessors and the no-argument constructor, which sits beside the
 * four-argument constructor. The table name and content URI both come from the class's simple
 * name. Point events and log entries grow through addEntity and addLog, each of which swaps in a
 * one-longer copy of its array.
 */
package ru.fendavex.paintball.database.models;

import android.net.Uri;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

import nl.qbusict.cupboard.annotation.Column;

import org.apache.commons.lang3.ArrayUtils;

import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.game.GameHistoryEntity;
import ru.fendavex.paintball.game.GameLogEntity;

/**
 * With the default settings, Lombok's equals and hashCode leave out inherited BaseModel fields,
 * and they compare the array fields by contents rather than by reference.
 */
@Data
@NoArgsConstructor
public class GameHistory extends BaseModel implements Serializable {

    public static final String FIELD_GAME_ID = "gameId";
    public static final String FIELD_TOURNAMENT_CODE = "tournamentCode";
    public static final String FIELD_EVENT = "eventName";
    public static final String FIELD_FIELD = "fieldName";
    public static final String FIELD_DIVISION = "divisionName";
    public static final String FIELD_ROUND = "roundName";
    public static final String FIELD_TEAM1_NAME = "team1Name";
    public static final String FIELD_TEAM2_NAME = "team2Name";
    public static final String FIELD_TEAM1_SCORE = "team1Score";
    public static final String FIELD_TEAM2_SCORE = "team2Score";
    public static final String FIELD_TEAM1_TIMEOUT = "team1Timeout";
    public static final String FIELD_TEAM2_TIMEOUT = "team2Timeout";
    public static final String FIELD_TEAM1_TIMEOUT_REGULAR = "team1TimeoutRegular";
    public static final String FIELD_TEAM2_TIMEOUT_REGULAR = "team2TimeoutRegular";
    public static final String FIELD_TEAM1_TIMEOUT_TECHNICAL = "team1TimeoutTechnical";
    public static final String FIELD_TEAM2_TIMEOUT_TECHNICAL = "team2TimeoutTechnical";
    public static final String FIELD_TEAM1_SIGNATURE = "team1Signature";
    public static final String FIELD_TEAM2_SIGNATURE = "team2Signature";
    public static final String FIELD_TEAM1_FLAG_PULL = "team1FlagPull";
    public static final String FIELD_TEAM2_FLAG_PULL = "team2FlagPull";
    public static final String FIELD_TEAM1_FLAG_HANG = "team1FlagHang";
    public static final String FIELD_TEAM2_FLAG_HANG = "team2FlagHang";
    public static final String FIELD_TEAM1_BODIES_ALIVE = "team1BodiesAlive";
    public static final String FIELD_TEAM2_BODIES_ALIVE = "team2BodiesAlive";
    public static final String FIELD_TEAM1_BODIES_ELIMINATED = "team1BodiesEliminated";
    public static final String FIELD_TEAM2_BODIES_ELIMINATED = "team2BodiesEliminated";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_UPLOADED = "uploaded";
    public static final String FIELD_PDF = "pdf";
    public static final String FIELD_META = "meta";
    public static final String FIELD_DUAL = "dual";
    public static final String FIELD_REPEAT = "repeat";
    public static final String FIELD_TIME_REMAINING = "timeRemaining";
    public static final String FIELD_GAME_RULE = "game_rule";
    public static final String FIELD_LOG = "log";
    public static final String FIELD_TYPE = "type";

    /**
     * Resolves to "GameHistory", so renaming the class also renames the table and changes
     * CONTENT_URI.
     */
    public static final String TABLE_NAME = GameHistory.class.getSimpleName();

    /**
     * The table name is appended as one path segment to the shared base URI.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Contract.BASE_CONTENT_URI, TABLE_NAME);

    @Column(FIELD_GAME_ID)
    private String gameId;

    @Column(FIELD_TOURNAMENT_CODE)
    private String tournamentCode;

    @Column(FIELD_EVENT)
    private String eventName;

    @Column(FIELD_FIELD)
    private String field;

    @Column(FIELD_DIVISION)
    private String division;

    @Column(FIELD_ROUND)
    private String round;

    @Column(FIELD_TEAM1_NAME)
    private String team1Name;

    @Column(FIELD_TEAM2_NAME)
    private String team2Name;

    @Column(FIELD_TEAM1_SCORE)
    private int team1Score;

    @Column(FIELD_TEAM2_SCORE)
    private int team2Score;

    /**
     * The column is "team1Timeout" while the field is team1TimeoutUsed, so renaming the field
     * leaves the stored column unchanged.
     */
    @Column(FIELD_TEAM1_TIMEOUT)
    private boolean team1TimeoutUsed;

    @Column(FIELD_TEAM2_TIMEOUT)
    private boolean team2TimeoutUsed;

    @Column(FIELD_TEAM1_SIGNATURE)
    private byte[] team1Signature;

    @Column(FIELD_TEAM2_SIGNATURE)
    private byte[] team2Signature;

    @Column(FIELD_TEAM1_FLAG_PULL)
    private boolean team1FlagPull;

    @Column(FIELD_TEAM2_FLAG_PULL)
    private boolean team2FlagPull;

    @Column(FIELD_TEAM1_FLAG_HANG)
    private boolean team1FlagHang;

    @Column(FIELD_TEAM2_FLAG_HANG)
    private boolean team2FlagHang;

    @Column(FIELD_TEAM1_BODIES_ALIVE)
    private int team1BodiesAlive;

    @Column(FIELD_TEAM2_BODIES_ALIVE)
    private int team2BodiesAlive;

    @Column(FIELD_TEAM1_BODIES_ELIMINATED)
    private int team1BodiesEliminated;

    @Column(FIELD_TEAM2_BODIES_ELIMINATED)
    private int team2BodiesEliminated;

    @Column(FIELD_DATE)
    private long date;

    /**
     * Holds the per-event history under the "meta" column. Only the four-argument constructor
     * starts it as an empty array; after the no-argument constructor it stays null until something
     * assigns it.
     */
    @Column(FIELD_META)
    private GameHistoryEntity[] gameHistoryEntities;

    @Column(FIELD_DUAL)
    private boolean dual;

    /**
     * A new record counts as not uploaded until this is set.
     */
    @Column(FIELD_UPLOADED)
    private boolean uploaded = false;

    @Column(FIELD_PDF)
    private String pdf;

    @Column(FIELD_TIME_REMAINING)
    private int timeRemaining;

    @Column(FIELD_REPEAT)
    private int repeat;

    @Column(FIELD_GAME_RULE)
    private long gameRuleId;

    /**
     * No constructor initialises this array, so it is null until the first addLog call or a
     * setter.
     */
    @Column(FIELD_LOG)
    private GameLogEntity[] gameLogEntities;

    @Column(FIELD_TYPE)
    private String type;

    @Column(FIELD_TEAM1_TIMEOUT_REGULAR)
    private int team1TimeoutRegular;

    @Column(FIELD_TEAM2_TIMEOUT_REGULAR)
    private int team2TimeoutRegular;

    @Column(FIELD_TEAM1_TIMEOUT_TECHNICAL)
    private int team1TimeoutTechnical;

    @Column(FIELD_TEAM2_TIMEOUT_TECHNICAL)
    private int team2TimeoutTechnical;

    /**
     * Sets only the identity, team names and timestamp. Scores, flags and counters keep their Java
     * defaults of zero or false.
     */
    public GameHistory(String gameId,
                       String team1Name,
                       String team2Name,
                       long date) {
        this.gameId = gameId;
        this.team1Name = team1Name;
        this.team2Name = team2Name;
        this.date = date;
        // An empty array rather than null lets readers iterate the history of a freshly created
        // game without a null check.
        this.gameHistoryEntities = new GameHistoryEntity[0];
    }

    public void addEntity(GameHistoryEntity entity) {
        // ArrayUtils.add returns a new array, so the field must be reassigned. For example, a
        // length-2 array becomes a length-3 copy with the entity last, and the old array is left
        // unchanged.
        gameHistoryEntities = ArrayUtils.add(gameHistoryEntities, entity);
    }

    public void addLog(GameLogEntity entity) {
        // When gameLogEntities is still null, ArrayUtils.add returns a one-element array, so the
        // first call works without any setup.
        gameLogEntities = ArrayUtils.add(gameLogEntities, entity);
    }
}

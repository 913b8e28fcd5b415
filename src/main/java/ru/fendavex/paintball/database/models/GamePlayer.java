/*
 * Persists one player as a database row, with each field mapped to the column named by its FIELD_
 * constant. CONTENT_URI addresses this table by appending the class's simple name to the app's
 * base content URI. Lombok generates the accessors and an equals/hashCode that ignores BaseModel
 * state. isPitCrew classifies a player by role, and toPlayer copies the row into the REST roster
 * model.
 */
package ru.fendavex.paintball.database.models;

import android.net.Uri;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Index;

import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.rest.models.MatchRosterModel;

@EqualsAndHashCode(callSuper = false)
@Data
public class GamePlayer extends BaseModel implements Serializable {
    public static final String PIT_CREW = "Pit Crew";
    public static final String TABLE_NAME = GamePlayer.class.getSimpleName();
    /**
     * For example, the base URI followed by "/GamePlayer".
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Contract.BASE_CONTENT_URI, TABLE_NAME);


    public static final String FIELD_PLAYER_ID = "playerId";

    public static final String FIELD_CARD_NUMBER = "cardNumber";

    public static final String FIELD_ROLE = "role";

    public static final String FIELD_NAME = "name";

    public static final String FIELD_SURNAME = "surname";

    public static final String FIELD_IMAGE = "image";

    public static final String FIELD_COUNTRY = "country";

    public static final String FIELD_TEAM = "team";

    /**
     * The unique index allows at most one row per playerId.
     */
    @Column(FIELD_PLAYER_ID)
    @Index(unique = true)
    private String playerId;


    @Column(FIELD_CARD_NUMBER)
    private String cardNumber;


    @Column(FIELD_ROLE)
    private String role;

    @Column(FIELD_NAME)
    private String name;

    @Column(FIELD_SURNAME)
    private String surname;

    @Column(FIELD_IMAGE)
    private String image;

    @Column(FIELD_COUNTRY)
    private String country;

    /**
     * Indexed but not unique, because many players share a team.
     */
    @Column(FIELD_TEAM)
    @Index
    private String team;

    // A player without a role is treated as pit crew.
    public boolean isPitCrew() {
        // The null test runs first so equals is never called on null; the match is exact and
        // case-sensitive, so "pit crew" does not count.
        return role == null || role.equals(PIT_CREW);
    }

    /**
     * Copies all eight columns into a new model object, with playerId going to its id; BaseModel
     * fields are not carried over.
     */
    public MatchRosterModel.Player toPlayer() {
        MatchRosterModel.Player player = new MatchRosterModel.Player();
        player.setId(getPlayerId());
        player.setName(getName());
        player.setSurname(getSurname());
        player.setRole(getRole());
        player.setCardNumber(getCardNumber());
        player.setImage(getImage());
        player.setCountry(getCountry());
        player.setTeam(getTeam());
        return player;
    }
}

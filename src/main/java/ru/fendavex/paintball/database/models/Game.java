/*
 * Describes one game entry: its time window, field and customer ids, player and team counts,
 * deposit, status, booking flag and number of games. Both constructors fill these through the
 * shared private init, and the full one also passes the stored base fields to BaseModel. Game
 * declares no equals of its own, so it inherits BaseModel's, which compares only the base fields.
 */
package ru.fendavex.paintball.database.models;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import org.joda.time.DateTime;

/**
 * Lombok strips the m prefix, so the accessors read getFrom, setIdCustomer and so on.
 */
@Accessors(prefix = "m")
public class Game extends BaseModel {

    private @Getter @Setter DateTime mFrom;

    private @Getter @Setter DateTime mTill;

    private @Getter @Setter long mIdField;

    private @Getter @Setter long mIdCustomer;

	private @Getter @Setter int mPlayers;
    private @Getter @Setter int mTeams;
    private @Getter @Setter float mDeposited;
    private @Getter @Setter int mGameAmount;
    private @Getter @Setter int mStatus;
    private @Getter @Setter boolean mBooking;

    private void init(DateTime from, DateTime till, long idField, long idCustomer,
                             int players, int teams, float deposited, boolean booking, int status, int gameAmount) {
        mFrom = from;
        mTill = till;
        mIdField = idField;
        mIdCustomer = idCustomer;
        mPlayers = players;
        mTeams = teams;
        mDeposited = deposited;
        mBooking = booking;
        mStatus = status;
        mGameAmount = gameAmount;
    }

    public Game(long id, long timeStamp, boolean dirty, String token, boolean deleted, DateTime from, DateTime till, long idField, long idCustomer,
                    int players, int teams, float deposited, boolean booking, int status, int gameAmount) {
        super(id, timeStamp, dirty, token, deleted);
        init(from, till, idField, idCustomer, players, teams, deposited, booking, status, gameAmount);
    }

    /**
     * Uses the no-argument BaseModel constructor, so a new game has id -1 and is dirty, and its
     * game amount is fixed at 1.
     */
    public Game(DateTime from, DateTime till, long idField, long idCustomer,
                int players, int teams, float deposited, boolean booking, int status) {
        init(from, till, idField, idCustomer, players, teams, deposited, booking, status, 1);
    }
}

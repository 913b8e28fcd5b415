/*
 * A player linked to a game by its id; the full constructor also fills the BaseModel fields, while
 * the short one leaves them at their defaults.
 */
package ru.fendavex.paintball.database.models;

/**
 * The name doubles as toString, so displaying a player shows the name, or null while unset.
 */
public class Player extends BaseModel {
    private String mName;
    private long mGameId;

    public Player(long id, long serverId, boolean active, String code, boolean modified, String name, long gameId) {
        super(id, serverId, active, code, modified);
        mName = name;
        mGameId = gameId;
    }

    public Player(String name, long gameId) {
        super();
        mName = name;
        mGameId = gameId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }

    public long getGameId() {
        return mGameId;
    }

    public void setGameId(long gameId) {
        mGameId = gameId;
    }
}

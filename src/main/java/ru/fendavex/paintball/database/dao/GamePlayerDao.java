/*
 * Keeps a local table of game players in step with match roster data. Rows are mapped to and from
 * GamePlayer through Cupboard and looked up by the external playerId. Every sync overload ends in
 * the single-player sync, which reads the row before it writes it.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import ru.fendavex.paintball.database.models.GamePlayer;
import ru.fendavex.paintball.rest.models.MatchRosterModel;

public class GamePlayerDao extends BaseDao<GamePlayer> {
    @Override
    protected Uri getContentUri() {
        return GamePlayer.CONTENT_URI;
    }

    @Override
    protected GamePlayer create(Cursor cursor) {
        return CupboardFactory.cupboard().withCursor(cursor).get(GamePlayer.class);
    }

    @Override
    protected ContentValues createContentValues(GamePlayer entity) {
        ContentValues values = CupboardFactory.cupboard().withEntity(GamePlayer.class).toContentValues(entity);
        // Dropping _ID means the written values never set the row key, so only the data columns go
        // to the provider.
        values.remove(BaseColumns._ID);
        return values;
    }

    /**
     * Returns the first row whose playerId matches, or null when none does; rows flagged deleted
     * are not filtered out here.
     */
    public GamePlayer findByPlayerId(String playerId) {
        return CupboardFactory.cupboard()
                .withContext(mContext)
                .query(getContentUri(), GamePlayer.class)
                .withSelection("playerId = ?", playerId)
                .get();
    }

    public void sync(List<MatchRosterModel.Player> playerList) {
        // A null team makes each player keep the team from its own roster entry.
        sync(playerList, null);
    }

    public void sync(List<MatchRosterModel.Player> playerList, String team) {
        for (MatchRosterModel.Player player : playerList) {
            sync(player, team);
        }
    }

    public void sync(MatchRosterModel.Player player, String team) {
        // Matching on playerId makes repeated syncs update the same row instead of adding
        // duplicates.
        GamePlayer gamePlayer = findByPlayerId(player.getId());
        if (gamePlayer == null) {
            gamePlayer = new GamePlayer();
            gamePlayer.setPlayerId(player.getId());
        }
        gamePlayer.setCardNumber(player.getCardNumber());
        gamePlayer.setName(player.getName());
        gamePlayer.setSurname(player.getSurname());
        gamePlayer.setImage(player.getImage());
        gamePlayer.setCountry(player.getCountry());
        // An explicit team overrides the roster value: passing "A" stores "A" whatever team the
        // player entry carries.
        gamePlayer.setTeam(team == null ? player.getTeam() : team);
        saveSilence(gamePlayer);
    }
}

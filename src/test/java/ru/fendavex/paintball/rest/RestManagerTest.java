/*
 * Saves a finished xball tournament game locally, starts the app, and checks that the game's
 * result and match update are uploaded and that the game is marked as uploaded. The three rounds,
 * 1-0, 0-1 and 1-0, add up to 2-1, so both records must carry "2" for team A and "1" for team B.
 * The result must also carry the 95 remaining as gameTime, and the update must report 3 rounds.
 */
package ru.fendavex.paintball.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.game.GameHistoryEntity;

/** A finished tournament game goes to the tournament server (here its stand-in) when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class RestManagerTest {

    @Test
    public void finishedTournamentGameIsUploadedWhenTheAppStarts() throws Exception {
        // The count taken before the save is passed to every later uploads() query, alongside the
        // record kind.
        int uploadsBefore = TestSupport.uploads(0, null).size();
        GameHistory game = new GameHistory("102", "FOX", "OWL", System.currentTimeMillis());
        game.setTournamentCode("PB1");
        game.setType(PrefUtils.Mode.Xball.getCode());
        game.addEntity(round(1, 0));
        game.addEntity(round(0, 1));
        game.addEntity(round(1, 0));
        // Expected back as the result's gameTime, "95".
        game.setTimeRemaining(95);
        GameHistoryDao dao = new GameHistoryDao();
        dao.getList(); // the provider, as on a device, before cupboard writes
        dao.save(game, null);

        // The app, on its start, sends what is not uploaded yet
        TestSupport.startMain();
        // The uploaded flag and the two records are checked together, since each one may appear at
        // a different moment.
        TestSupport.waitFor("the upload of game 102", () -> new GameHistoryDao().findByGameId("102").get(0).isUploaded()
                && !TestSupport.uploads(uploadsBefore, "result").isEmpty() && !TestSupport.uploads(uploadsBefore, "matchUpdate").isEmpty());

        JSONObject result = TestSupport.uploads(uploadsBefore, "result").get(0);
        assertEquals("PB1", result.getString("code"));
        assertEquals("102", result.getString("matchId"));
        assertEquals("2", result.getString("teamA"));
        assertEquals("1", result.getString("teamB"));
        assertEquals("95", result.getString("gameTime"));
        JSONObject update = TestSupport.uploads(uploadsBefore, "matchUpdate").get(0);
        assertEquals("102", update.getString("id"));
        assertEquals("2", update.getString("scoreA"));
        assertEquals("1", update.getString("scoreB"));
        // Three rounds were added, so roundNumberA is "3".
        assertEquals("3", update.getString("roundNumberA"));
        assertTrue(new GameHistoryDao().findByGameId("102").get(0).isUploaded());
    }

    /**
     * Only the points are set; the uploaded scores come from summing them across rounds.
     */
    private static GameHistoryEntity round(int team1points, int team2points) {
        GameHistoryEntity round = new GameHistoryEntity();
        round.setTeam1points(team1points);
        round.setTeam2points(team2points);
        return round;
    }
}

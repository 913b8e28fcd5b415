/*
 * Robolectric tests of the game history dialogs. The first stores a finished xball game through
 * GameHistoryDao while another game runs, opens it from the Game History drawer item, and
 * continues it from its first round. It then checks the record that is saved once play starts
 * again. The second opens both history dialogs with an id that was never stored and checks that
 * each one still shows. Both tests start from TestSupport.startMain, drive the UI by clicks and
 * call TestSupport.idle after each step so posted work runs before the next check.
 */
package ru.fendavex.paintball.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.game.GameHistoryEntity;
import ru.fendavex.paintball.game.Penalty;

@RunWith(RobolectricTestRunner.class)
public class GameHistoryDialogTest {
    @Test
    public void gameContinuedFromARoundIsPlayedAndSaved() {
        ActivityMain activity = TestSupport.startMain();
        // A running game whose teams differ from the stored record's, so any match in the asserts
        // below must come from the record and not from the running game.
        TestSupport.startXballGame(activity, "GREENS", "BLACKS");   // the game being played
        // The record has id G7, xball type and tournament PB1, with two rounds scored 1:0 and 0:1.
        GameHistory finished = new GameHistory("G7", "REDS", "BLUES", System.currentTimeMillis());
        finished.setType(PrefUtils.Mode.Xball.getCode());
        finished.setTournamentCode("PB1");
        finished.addEntity(round(1, 1, 0));
        finished.addEntity(round(2, 0, 1));
        // Stored before the history screen opens, so the list holds exactly this one record; the
        // wait below expects a count of 1.
        new GameHistoryDao().save(finished, null);

        TestSupport.open(ActivityMain.DrawerItem.GAME_HISTORY);
        ListView games = activity.findViewById(android.R.id.list);
        // The list fills asynchronously, so the click waits until an adapter with one row is
        // there.
        TestSupport.waitFor("history listed", () -> games.getAdapter() != null && games.getAdapter().getCount() == 1);
        // performItemClick needs a view, so getView builds row 0 to pass as the clicked view, with
        // position 0 and id 0.
        games.performItemClick(games.getAdapter().getView(0, null, games), 0, 0);
        TestSupport.idle();
        Dialog historyDialog = ShadowDialog.getLatestDialog();
        ListView rounds = historyDialog.findViewById(R.id.listView);
        // Row 0 of the rounds list is round 1, and tapping its round view asks whether to continue
        // from it.
        rounds.getAdapter().getView(0, null, rounds).findViewById(R.id.round).performClick();   // continue from round 1
        TestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        // Pressing start on the xball screen plays the continued game, and its record is saved.
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_XBALL);
        activity.findViewById(R.id.startButton).performClick();
        TestSupport.idle();

        List<GameHistory> saved = new GameHistoryDao().getList();
        assertEquals(2, saved.size());   // the finished game and the continued one, no empty third
        GameHistory continued = saved.get(1);
        assertEquals("G7", continued.getGameId());
        assertEquals("PB1", continued.getTournamentCode());
        assertEquals(PrefUtils.Mode.Xball.getCode(), continued.getType());
        // Continuing from round 1 keeps only round 1, so there is one entity and team 1 has 1
        // point (round 1 was 1:0, and round 2's 0:1 is not carried).
        assertEquals(1, continued.getGameHistoryEntities().length);
        assertEquals(1, continued.getTeam1Score());
    }

    /**
     * The game screens open a history record by id; a record gone meanwhile (here an id never
     * stored) gives both history dialogs their plain fallback instead of a crash.
     */
    @Test
    public void dialogsOfAMissingRecordOpenPlain() {
        ActivityMain activity = TestSupport.startMain();
        // The id 4711 is never saved in this test, so the dialog opens on a record that is not in
        // the database.
        GameHistoryDialog.start(activity.getSupportFragmentManager(), 4711);
        TestSupport.idle();
        // getLatestDialog returns the newest dialog, so each assert checks the dialog just opened.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ClassicGameHistoryDialog.start(activity.getSupportFragmentManager(), 4711);
        TestSupport.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds a round entry with the given points and empty penalty arrays for both teams, not null
     * ones.
     */
    private static GameHistoryEntity round(int round, int team1points, int team2points) {
        GameHistoryEntity entity = new GameHistoryEntity();
        entity.setRound(round);
        entity.setTeam1points(team1points);
        entity.setTeam2points(team2points);
        entity.setTeam1Penalties(new Penalty[0]);
        entity.setTeam2Penalties(new Penalty[0]);
        return entity;
    }
}

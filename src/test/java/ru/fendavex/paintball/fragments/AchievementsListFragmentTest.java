/*
 * Saves games directly through GameHistoryDao, opens the Achievements screen and checks the
 * StatsItem rows it lists for each team. One test clears the history through the clear menu and
 * its confirmation dialog. The other checks that a Classic game in which team 1 hung the flag
 * counts as a win for team 1. A single saved game with two teams is expected to produce two rows,
 * one per team.
 */
package ru.fendavex.paintball.fragments;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.game.GameHistoryEntity;
import ru.fendavex.paintball.stats.StatsItem;

@RunWith(RobolectricTestRunner.class)
public class AchievementsListFragmentTest {
    @Test
    public void clearingTheHistoryEmptiesTheList() {
        ActivityMain activity = TestSupport.startMain();
        // The Xball game gets one round, numbered 1, that gives team 1 a single point, so the
        // saved history holds a scored round as well as the game itself.
        GameHistory game = new GameHistory("G3", "REDS", "BLUES", System.currentTimeMillis());
        game.setType(PrefUtils.Mode.Xball.getCode());
        GameHistoryEntity round = new GameHistoryEntity();
        round.setRound(1);
        round.setTeam1points(1);
        game.addEntity(round);
        new GameHistoryDao().save(game, null);

        TestSupport.open(ActivityMain.DrawerItem.ACHIEVEMENTS);
        ListView teams = activity.findViewById(android.R.id.list);
        TestSupport.waitFor("both teams listed", () -> teams.getAdapter().getCount() == 2);

        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_clear);
        TestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("list emptied", () -> teams.getAdapter().getCount() == 0);
    }

    @Test
    public void classicGameWonByHangingTheFlagCountsAsAWin() {
        ActivityMain activity = TestSupport.startMain();
        GameHistory game = new GameHistory("G4", "REDS", "BLUES", System.currentTimeMillis());
        game.setType(PrefUtils.Mode.Classic.getCode());
        // No rounds are added here, so the win comes from setTeam1FlagHang alone. REDS, the first
        // team, is expected in row 0 with one win.
        game.setTeam1FlagHang(true);
        new GameHistoryDao().save(game, null);

        TestSupport.open(ActivityMain.DrawerItem.ACHIEVEMENTS);
        ListView teams = activity.findViewById(android.R.id.list);
        TestSupport.waitFor("both teams listed", () -> teams.getAdapter().getCount() == 2);
        StatsItem first = (StatsItem) teams.getAdapter().getItem(0);
        assertEquals("REDS", first.getName());
        assertEquals(1, first.getWins());
    }
}

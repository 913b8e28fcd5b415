/*
 * Creates a field and a customer, then adds a game on the Live games screen through the "new_game"
 * dialog. The game is started through the "start_game_dialog" fragment that the row's start_game
 * button opens. Starting is refused with a toast while the dialog holds no players. After two
 * players are added through addPlayer, starting saves the game with status 1, a player count of 2
 * and two PlayerDao rows tied to its id, and the row's button then shows game_started.
 */
package ru.fendavex.paintball.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.ListFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.CustomerDao;
import ru.fendavex.paintball.database.dao.FieldDao;
import ru.fendavex.paintball.database.dao.GameDao;
import ru.fendavex.paintball.database.dao.PlayerDao;
import ru.fendavex.paintball.database.models.Customer;
import ru.fendavex.paintball.database.models.Field;
import ru.fendavex.paintball.database.models.Game;

/** Live games: a new game of the day is started with its players; without players it is not. */
@RunWith(RobolectricTestRunner.class)
public class GameListFragmentTest {

    @Test
    public void newGameStartsWithItsPlayers() {
        ActivityMain activity = TestSupport.startMain();
        new FieldDao().save(new Field("North field"), null);
        CustomerDao.getInstance().save(new Customer("Alpha Team Ltd", "+371 2000 0000", "alpha@example.com", 2), null);
        TestSupport.open(ActivityMain.DrawerItem.LIVE_GAMES);

        activity.findViewById(R.id.menu_new_item).performClick();
        TestSupport.idle();
        AlertDialog gameDialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("new_game")).getDialog();
        ((EditText) gameDialog.findViewById(R.id.players_edit)).setText("10");
        ((EditText) gameDialog.findViewById(R.id.teams_edit)).setText("2");
        ((EditText) gameDialog.findViewById(R.id.balance_edit)).setText("0");
        // The dialog asks for 10 players with a balance of 0, yet getPlayers later returns 2, the
        // number of players actually added at start.
        gameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        ListView games = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
        TestSupport.waitFor("the new game in the list", () -> games.getAdapter() != null && games.getAdapter().getCount() == 1);
        TestSupport.idle();
        // The row has to be laid out before getChildAt(0) can find its start_game button, hence
        // the idle before this click.
        games.getChildAt(0).findViewById(R.id.start_game).performClick();
        TestSupport.idle();
        AlertDialog startDialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("start_game_dialog")).getDialog();

        // No players yet: the game is not started and the dialog stays
        startDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // The refusal shows the enter_at_least_one_player toast and leaves the dialog open.
        assertEquals(activity.getString(R.string.enter_at_least_one_player), ShadowToast.getTextOfLatestToast());
        assertTrue(startDialog.isShowing());

        ListView players = startDialog.findViewById(R.id.player_list);
        addPlayer(startDialog, "Anna");
        addPlayer(startDialog, "Boris");
        // The player list's adapter is guarded against null before its count is read.
        TestSupport.waitFor("two players in the dialog", () -> players.getAdapter() != null && players.getAdapter().getCount() == 2);
        startDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        List<Game> saved = GameDao.getInstance().getList("deleted = 0", null);
        assertEquals(1, saved.size());
        // Status 1 marks a started game, compared with 0 for the not-yet-started game in
        // BookingFragmentTest.
        assertEquals(1, saved.get(0).getStatus());
        assertEquals(2, saved.get(0).getPlayers());
        // The game's players are looked up by player_game_id, matched against the saved game's id.
        assertEquals(2, new PlayerDao().getList("player_game_id = " + saved.get(0).getId(), null).size());
        // The lambda idles on every check, so the row is rebound before its button text is
        // compared.
        TestSupport.waitFor("the game shown as started", () -> {
            TestSupport.idle();
            return activity.getString(R.string.game_started).equals(
                    ((TextView) games.getChildAt(0).findViewById(R.id.start_game)).getText().toString());
        });
        assertEquals("2", ((TextView) games.getChildAt(0).findViewById(R.id.player_amount)).getText().toString());
    }

    /**
     * Types the name, clicks add_player and idles, so each player is added before the next name is
     * typed into the same field.
     */
    private static void addPlayer(AlertDialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.player_name)).setText(name);
        dialog.findViewById(R.id.add_player).performClick();
        TestSupport.idle();
    }
}

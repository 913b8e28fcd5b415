/*
 * Exercises the Incoming bookings screen, where the new-item menu opens the "game_dialog"
 * DialogFragment and its positive button saves a booking that is then listed. The first test
 * accepts the listed booking and follows it through GameDao into the Live games screen. The second
 * sets the booking's times on two radial time pickers and checks that an end time earlier than the
 * start falls on the next day. Both tests read the ListView of whichever ListFragment sits in
 * content_frame, so each read depends on the screen opened last.
 */
package ru.fendavex.paintball.fragments;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.ListFragment;

import com.doomonafireball.betterpickers.radialtimepicker.RadialPickerLayout;

import java.util.List;

import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.CustomerDao;
import ru.fendavex.paintball.database.dao.FieldDao;
import ru.fendavex.paintball.database.dao.GameDao;
import ru.fendavex.paintball.database.models.Customer;
import ru.fendavex.paintball.database.models.Field;
import ru.fendavex.paintball.database.models.Game;

/** Incoming bookings: a booking added there waits for acceptance, and once accepted is a game of the day. */
@RunWith(RobolectricTestRunner.class)
public class BookingFragmentTest {

    @Test
    public void addedBookingIsAcceptedAsAGame() {
        ActivityMain activity = TestSupport.startMain();
        new FieldDao().save(new Field("North field"), null);
        // This is the only customer saved, and the listed booking is later expected to carry this
        // name.
        CustomerDao.getInstance().save(new Customer("John Smith", "+371 2111 1111", "john@example.com", 1), null);

        TestSupport.open(ActivityMain.DrawerItem.INCOMING);
        activity.findViewById(R.id.menu_new_item).performClick();
        TestSupport.idle();
        // The dialog is reached through its fragment tag and cast to AlertDialog so that its
        // buttons can be pressed.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("game_dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.players_edit)).setText("6");
        ((EditText) dialog.findViewById(R.id.teams_edit)).setText("2");
        ((EditText) dialog.findViewById(R.id.balance_edit)).setText("40");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        ListView bookings = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
        // The adapter may be null until the list's first load, so it is checked before its count.
        TestSupport.waitFor("the booking in the list", () -> bookings.getAdapter() != null && bookings.getAdapter().getCount() == 1);
        // getChildAt reads laid-out row views, not adapter items, so the rows are given a chance
        // to lay out first.
        TestSupport.idle();
        assertEquals("John Smith", ((TextView) bookings.getChildAt(0).findViewById(R.id.customer_name)).getText().toString());
        assertEquals("6", ((TextView) bookings.getChildAt(0).findViewById(R.id.player_amount)).getText().toString());

        // Accepting the booking removes it from this list, but it stays in GameDao as one
        // undeleted game with status 0.
        bookings.getChildAt(0).findViewById(R.id.accept).performClick();
        TestSupport.waitFor("the booking to leave the list", () -> bookings.getAdapter().getCount() == 0);
        List<Game> games = GameDao.getInstance().getList("deleted = 0", null);
        assertEquals(1, games.size());
        assertEquals(0, games.get(0).getStatus());

        // An accepted booking is a game of its day, not yet started (status 0)
        TestSupport.open(ActivityMain.DrawerItem.LIVE_GAMES);
        ListView live = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
        TestSupport.waitFor("the game in Live games", () -> live.getAdapter() != null && live.getAdapter().getCount() == 1);
        TestSupport.idle();
        // A game that has not started shows the start_game text on its button;
        // GameListFragmentTest expects game_started there once a game is started.
        assertEquals(activity.getString(R.string.start_game),
                ((TextView) live.getChildAt(0).findViewById(R.id.start_game)).getText().toString());
    }

    /** A booking from 22:00 to 01:00, the end picked earlier than the start, ends on the next day. */
    @Test
    public void bookingPastMidnightEndsOnTheNextDay() {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.INCOMING);
        activity.findViewById(R.id.menu_new_item).performClick();
        TestSupport.idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("game_dialog")).getDialog();
        // Each time is turned on its picker's dial, then confirmed with Done
        dialog.findViewById(R.id.from_text).performClick();
        TestSupport.idle();
        // Each picker is its own fragment with its own tag, "time_from_dialog" or
        // "time_till_dialog". requireView throws if the fragment has no view yet, which the idle
        // before it prevents.
        View picker = activity.getSupportFragmentManager().findFragmentByTag("time_from_dialog").requireView();
        ((RadialPickerLayout) picker.findViewById(R.id.time_picker)).setTime(22, 0);
        picker.findViewById(R.id.done_button).performClick();
        dialog.findViewById(R.id.till_text).performClick();
        TestSupport.idle();
        picker = activity.getSupportFragmentManager().findFragmentByTag("time_till_dialog").requireView();
        ((RadialPickerLayout) picker.findViewById(R.id.time_picker)).setTime(1, 0);
        picker.findViewById(R.id.done_button).performClick();
        ((EditText) dialog.findViewById(R.id.players_edit)).setText("6");
        ((EditText) dialog.findViewById(R.id.teams_edit)).setText("2");
        ((EditText) dialog.findViewById(R.id.balance_edit)).setText("40");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        // Only one game exists in this test, so get(0) is the booking just saved.
        Game game = GameDao.getInstance().getList("deleted = 0", null).get(0);
        assertEquals(new LocalTime(22, 0), game.getFrom().toLocalTime());
        assertEquals(new LocalTime(1, 0), game.getTill().toLocalTime());
        // Taken on its own, a till time of 01:00 would come before the 22:00 start. So if the
        // booking starts on day D at 22:00, its end is expected on day D+1 at 01:00.
        assertEquals(game.getFrom().toLocalDate().plusDays(1), game.getTill().toLocalDate());
    }
}

package ru.fendavex.paintball;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import de.greenrobot.event.EventBus;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.events.NavigateEvent;

/** What the tests share: the app's host part (start, navigate, let the loopers and threads run). */
public final class TestSupport {
    /** The ActivityMain of the latest startMain in this JVM (Robolectric never pauses it). */
    private static ActivityController<ActivityMain> main;

    private TestSupport() {
    }

    /**
     * ActivityMain created, started and resumed as a device would, with its first screen shown.
     * The one an earlier test started is paused first: a resumed ActivityMain stays registered on
     * the static EventBus and would take this test's NavigateEvents too.
     */
    public static ActivityMain startMain() {
        if (main != null && !main.get().isDestroyed()) {
            main.pause();
        }
        freshEventBus();
        main = Robolectric.buildActivity(ActivityMain.class).setup();
        idle();
        return main.get();
    }

    /**
     * Robolectric runs the test classes in one JVM and keeps static state between them, and the
     * activities and fragments of earlier tests are never paused or stopped: they stay subscribed to
     * the default EventBus and would handle this test's events (NavigateEvent, receiver commands) as
     * well. A device starts the app in a fresh process, so each test starts with a fresh default bus.
     */
    private static void freshEventBus() {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a screen the way the app does for items outside the drawer: a NavigateEvent. */
    public static void open(ActivityMain.DrawerItem item) {
        EventBus.getDefault().post(new NavigateEvent(item));
        idle();
    }

    /** Taps an item of the options menu the current screen put into the toolbar. */
    public static void clickMenu(ActivityMain activity, int itemId) {
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(itemId);
        assertNotNull("no menu item " + activity.getResources().getResourceEntryName(itemId), item);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
    }

    /**
     * Starts a new xball game with these teams through the Xball screen's new-game dialog (in demo
     * mode with the DEMO rule), confirming the replacement of the game the screen already holds.
     */
    public static void startXballGame(ActivityMain activity, String team1, String team2) {
        open(ActivityMain.DrawerItem.GAME_SCREEN_XBALL);
        clickMenu(activity, R.id.menu_new_game);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("game_parameters")).requireView();
        ((EditText) dialog.findViewById(R.id.singleParam).findViewById(R.id.team1Name)).setText(team1);
        ((EditText) dialog.findViewById(R.id.singleParam).findViewById(R.id.team2Name)).setText(team2);
        dialog.findViewById(R.id.ok_button).performClick();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background work (tasks, loaders, HTTP) goes on, until done holds. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** GET on the server stand-in (stubs/server) that the test run started; e.g. "/standin/uploads". */
    public static String standIn(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("pbresults.server") + path).openConnection();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

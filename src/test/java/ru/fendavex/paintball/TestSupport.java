package ru.fendavex.paintball;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.events.NavigateEvent;

/** What the tests share: the app's host part (start, navigate, let the loopers and threads run). */
public final class TestSupport {
    private TestSupport() {
    }

    /** ActivityMain created, started and resumed as a device would, with its first screen shown. */
    public static ActivityMain startMain() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        return activity;
    }

    /** Opens a screen the way the app does for items outside the drawer: a NavigateEvent. */
    public static void open(ActivityMain.DrawerItem item) {
        EventBus.getDefault().post(new NavigateEvent(item));
        idle();
    }

    /**
     * A new xball game through the xball screen's "new game" dialog: the two teams typed, the rule
     * as offered, OK, and "yes" to replacing the game shown. The game managers are process-wide,
     * so the screen alone may resume a game an earlier test in this JVM left behind.
     */
    public static void newXballGame(ActivityMain activity, String team1, String team2) {
        open(ActivityMain.DrawerItem.GAME_SCREEN_XBALL);
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_new_game);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View game = dialog.findViewById(R.id.singleParam);
        Spinner rules = game.findViewById(R.id.gameRule);
        waitFor("rules loaded", () -> rules.getAdapter() != null);
        ((TextView) game.findViewById(R.id.team1Name)).setText(team1);
        ((TextView) game.findViewById(R.id.team2Name)).setText(team2);
        dialog.findViewById(R.id.ok_button).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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

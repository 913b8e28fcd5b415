package ru.fendavex.paintball;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.events.NavigateEvent;
import ru.fendavex.paintball.game.AttackGameManager;
import ru.fendavex.paintball.game.ClassicGameManager;
import ru.fendavex.paintball.game.FlagGameManager;
import ru.fendavex.paintball.game.GameManager;
import ru.fendavex.paintball.game.TrialGameManager;
import ru.fendavex.paintball.game.UltimateGameManager;

/** What the tests share: the app's host part (start, navigate, let the loopers and threads run). */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * The activity of the test before. Robolectric leaves it resumed: still on the app-wide EventBus
     * and laid out with the new test's views. startMain pauses and stops it (destroying it would
     * unregister receivers from an application that no longer has them).
     */
    private static ActivityController<ActivityMain> sLastMain;

    /**
     * ActivityMain created, started and resumed as a device would, with its first screen shown and
     * no game from an earlier test.
     */
    public static ActivityMain startMain() {
        if (sLastMain != null) {
            sLastMain.pause().stop();
        }
        forgetGames();
        freshEventBus();
        sLastMain = Robolectric.buildActivity(ActivityMain.class).setup();
        idle();
        return sLastMain.get();
    }

    /**
     * The six game managers are process-wide singletons: on a device they go with the process, but
     * Robolectric keeps them from one test to the next, where a game of an earlier test would still
     * run against a new database (its history id taken by another game). Each test starts with none.
     */
    private static void forgetGames() {
        for (Object manager : new Object[]{GameManager.getInstance(), ClassicGameManager.getInstance(),
                FlagGameManager.getInstance(), AttackGameManager.getInstance(),
                TrialGameManager.getInstance(), UltimateGameManager.getInstance()}) {
            ReflectionHelpers.setField(manager, "mGameBundle", null);
        }
    }

    /**
     * Robolectric runs the test classes in one JVM and keeps static state between them: earlier
     * tests' fragments and services stay subscribed to the default EventBus and would handle this
     * test's events too. A device starts the app in a fresh process, so each test starts with a
     * fresh default bus.
     */
    private static void freshEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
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

    /**
     * The app sent to the background (Home) and brought back (its launcher icon): the activity of
     * startMain is paused and stopped, then restarted and resumed.
     */
    public static void toBackgroundAndBack() {
        sLastMain.pause().stop().restart().resume();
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

    /**
     * Lays external storage out as on a device: the public Downloads folder (where reports go) under
     * the storage root that the manifest's FileProvider shares (external-path "."). Robolectric keeps
     * the two apart and makes new ones per test, while FileProvider caches its roots for the whole
     * run, so every test uses this one place. Returns the app's report folder there
     * (Download/pbresults), emptied of earlier reports.
     */
    public static File deviceStorage() {
        Path root = Paths.get("target", "test-storage").toAbsolutePath();
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        File reports = new File(root.toFile(), "Download/pbresults");
        File[] old = reports.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        return reports;
    }

    /** The tab with this title in the screen's tab strip (R.id.tabs). */
    public static View tab(ActivityMain activity, String title) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equalsIgnoreCase(title)) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** What the app has sent to the server stand-in (of one kind, or all), oldest first, from index from. */
    public static List<JSONObject> uploads(int from, String kind) {
        try {
            JSONArray all = new JSONArray(TestSupport.standIn("/standin/uploads"));
            List<JSONObject> result = new ArrayList<>();
            for (int i = from; i < all.length(); i++) {
                if (kind == null || kind.equals(all.getJSONObject(i).getString("kind"))) {
                    result.add(all.getJSONObject(i));
                }
            }
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A connection (not yet made) to the app's own web server (web.HttpServer) for this path, e.g. "/state". */
    public static HttpURLConnection openAppServer(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                + PaintBallApp.getServer().getPort() + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
    }

    /** GET on the server stand-in (stubs/server) that the test run started; e.g. "/standin/uploads". */
    public static String standIn(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("pbresults.server") + path).openConnection();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

package ru.fendavex.paintball;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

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

    /** Taps an item of the options menu the current screen put into the toolbar. */
    public static void clickMenu(ActivityMain activity, int itemId) {
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(itemId);
        assertNotNull("no menu item " + activity.getResources().getResourceEntryName(itemId), item);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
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

package ru.fendavex.paintball.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.game.GameController;

/** A scoreboard client on this machine reads the running Xball game from the app's web server. */
@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {

    @Test
    public void clientReadsTheStateOfTheRunningGame() throws Exception {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.startXballGame(activity, "Wolves", "Bears");
        // Start the break and let it run out; base 1 is called and approved: a point for team 2
        click(activity, R.id.startButton);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        click(activity, R.id.base1);
        click(activity, R.id.approve);

        JSONObject state = new JSONObject(get("/state"));
        JSONArray teams = state.getJSONArray("mainGame");
        Map<String, Integer> scores = new HashMap<>();
        for (int i = 0; i < teams.length(); i++) {
            scores.put(teams.getJSONObject(i).getString("name"), teams.getJSONObject(i).getInt("score"));
        }
        assertEquals(Map.of("WOLVES", 0, "BEARS", 1), scores);
        int gameTime = state.getJSONObject("gameTimer").getInt("value");
        assertEquals(((TextView) activity.findViewById(R.id.gameTimeTimer)).getText().toString(),
                String.format("%02d:%02d", gameTime / 60, gameTime % 60));
        assertEquals("BREAK", state.getString("period"));
    }

    @Test
    public void clientOnTheEventStreamHearsTheSoundThatPlays() throws Exception {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.startXballGame(activity, "Wolves", "Bears");
        HttpURLConnection events = TestSupport.openAppServer("/events");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(events.getInputStream(), StandardCharsets.UTF_8))) {
            // Starting the break plays the whistle (sound 53)
            click(activity, R.id.startButton);

            String line = reader.readLine();
            assertTrue(line, line.startsWith("data: "));
            JSONObject event = new JSONObject(line.substring("data: ".length()));
            assertEquals("sound", event.getString("action"));
            assertEquals(53, event.getInt("sound"));
        } finally {
            events.disconnect();
        }
    }

    /** A remote control on the network puts players on the field: 12 for team A, 7 for team B. */
    @Test
    public void clientCommandsReachTheRunningGame() throws Exception {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.startXballGame(activity, "Wolves", "Bears");
        assertEquals(200, TestSupport.openAppServer("/command?code=401&data=12").getResponseCode());
        assertEquals(200, TestSupport.openAppServer("/command?code=402&data=7").getResponseCode());
        TestSupport.idle();

        GameController game = PaintBallApp.getInstance().getGameManager().getGameBundle().getCurrentController();
        assertEquals(List.of("12"), game.getRoundPlayersA());
        assertEquals(List.of("7"), game.getRoundPlayersB());
    }

    private static void click(ActivityMain activity, int id) {
        click(activity.findViewById(android.R.id.content), id);
    }

    private static void click(View parent, int id) {
        assertTrue(parent.findViewById(id).performClick());
        TestSupport.idle();
    }

    private static String get(String path) throws Exception {
        HttpURLConnection connection = TestSupport.openAppServer(path);
        try (InputStream in = connection.getInputStream()) {
            assertEquals(200, connection.getResponseCode());
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}

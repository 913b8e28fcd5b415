package ru.fendavex.paintball.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.mediarouter.media.MediaRouteSelector;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.chromecast.ICastCallback;
import ru.fendavex.paintball.chromecast.IChromecast;

/** During an xball game CastService sends the game's state to the cast device, and again on a connect. */
@RunWith(RobolectricTestRunner.class)
public class CastServiceTest {

    /** A cast connection that records the messages it is handed (Robolectric has no cast service). */
    static class RecordingChromecast implements IChromecast {
        final List<String> messages = new ArrayList<>();
        ICastCallback callback;

        @Override
        public MediaRouteSelector getMediaRouteSelector() {
            return MediaRouteSelector.EMPTY;
        }

        @Override
        public void registerCallback() {
        }

        @Override
        public void unregisterCallback() {
        }

        @Override
        public void setCastCallback(ICastCallback callback) {
            this.callback = callback;
        }

        @Override
        public void sendCastMessage(String json) {
            messages.add(json);
        }
    }

    @Test
    public void gameStateIsCastAndResentOnConnect() throws Exception {
        ActivityMain activity = TestSupport.startMain();
        RecordingChromecast chromecast = new RecordingChromecast();
        // Added to the xball manager beside the CastService ActivityMain made on the real Chromecast.
        PaintBallApp.getInstance().getGameManager().addService(new CastService(chromecast));

        TestSupport.startXballGame(activity, "Reds", "Blues");
        assertEquals("{BLUES=0, REDS=0}", scores(chromecast.messages.get(chromecast.messages.size() - 1)));

        // Play the break (rule DEMO: 25 s) out, then team 1 concedes and the point is approved.
        activity.findViewById(R.id.startButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
        activity.findViewById(R.id.timeout1Button).performClick();
        // Butter Knife lets one click through per main-looper turn.
        TestSupport.idle();
        activity.findViewById(R.id.approve).performClick();
        TestSupport.idle();
        String last = chromecast.messages.get(chromecast.messages.size() - 1);
        assertEquals("{BLUES=1, REDS=0}", scores(last));

        int sent = chromecast.messages.size();
        chromecast.callback.onConnected();
        assertEquals(sent + 1, chromecast.messages.size());
        assertEquals(last, chromecast.messages.get(sent));
    }

    /** The main game's teams and scores in the cast message, by team name. */
    private static String scores(String json) throws Exception {
        JSONArray teams = new JSONObject(json).getJSONArray("mainGame");
        TreeMap<String, Integer> result = new TreeMap<>();
        for (int i = 0; i < teams.length(); i++) {
            result.put(teams.getJSONObject(i).getString("name"), teams.getJSONObject(i).getInt("score"));
        }
        return result.toString();
    }
}

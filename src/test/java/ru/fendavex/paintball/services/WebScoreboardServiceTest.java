package ru.fendavex.paintball.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.models.UltimateGameRule;
import ru.fendavex.paintball.game.GameBundle;
import ru.fendavex.paintball.game.UltimateGameController;
import ru.fendavex.paintball.game.UltimateGameParameters;
import ru.fendavex.paintball.web.HttpServer;

/** The scoreboard page's state, as the app's web server serves it on GET /state. */
@RunWith(RobolectricTestRunner.class)
public class WebScoreboardServiceTest {

    @Test
    public void ultimatePageGetsTheTimePlayedAndTheFalseStartFlagUnderTheirOwnKeys() throws Exception {
        TestSupport.startMain();
        // an Ultimate game as the Ultimate page hands it to its manager (the page stays locked)
        UltimateGameRule rule = new UltimateGameRule();
        rule.setKillStreak(3);
        GameBundle<UltimateGameParameters, UltimateGameController> bundle = new GameBundle<>();
        UltimateGameParameters parameters = new UltimateGameParameters(rule, "Team 1", "Team 2");
        bundle.addGame(parameters, new UltimateGameController(parameters, false));
        bundle.setCurrentGame(-1);
        PaintBallApp.getInstance().getUltimateGameManager().setGameBundle(bundle);

        bundle.getGameController(0).start(0);
        passSeconds(5);

        // The seconds the game counted (5, or one less when a background thread of the run moved
        // Robolectric's shared clock on between two of its ticks)
        int played = bundle.getGameController(0).getElapsedGameTime();
        assertTrue(String.valueOf(played), played >= 4);
        JSONObject state = served();
        assertEquals(played, state.getInt("total_time_played"));
        assertEquals(0, state.getInt("false_start"));
    }

    @Test
    public void classicPageGetsThePenaltyTimerNotItsType() throws Exception {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_CLASSIC);
        // the demo game ("10 man": 11 s break, 30 s penalty box): start, the game period begins
        activity.findViewById(R.id.startButton).performClick();
        passSeconds(13);
        activity.findViewById(R.id.penaltyBox1Button).performClick();
        passSeconds(1);

        JSONObject penalty = served().getJSONArray("mainGame").getJSONObject(0)
                .getJSONArray("penalty").getJSONObject(0);
        assertEquals(30, penalty.get("value"));
    }

    private static void passSeconds(int seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** What GET /state answers: the server's state string (read directly, its port may be taken). */
    private static JSONObject served() throws Exception {
        Field state = HttpServer.class.getDeclaredField("mState");
        state.setAccessible(true);
        return new JSONObject((String) state.get(PaintBallApp.getServer()));
    }
}

package ru.fendavex.paintball.services;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.database.models.GameRule;
import ru.fendavex.paintball.game.GameBundle;
import ru.fendavex.paintball.game.GameController;
import ru.fendavex.paintball.game.GameParameters;

/** Live match updates the tournament server gets for the Xball games the app runs. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    @Test
    public void aSingleGameAfterADualOneSendsNoSecondPair() throws Exception {
        TestSupport.startMain();
        GameRule rule = new GameRule();
        rule.setName("Test");
        rule.setGameTime(300);
        // dual match 101 (two pairs), then match 103 (one pair)
        play(rule, "101", "WLV", "BRS", "FOX", "OWL");
        play(rule, "103", "WLV", "FOX");

        JSONObject update = matchUpdates("103").get(0);
        assertEquals("0", update.getString("gameTimeB"));
        assertEquals("0", update.getString("roundNumberB"));
    }

    /** Hands the games to the Xball game manager as the game screen does, once they are chosen. */
    private static void play(GameRule rule, String match, String... teams) {
        GameBundle<GameParameters, GameController> bundle = new GameBundle<>();
        for (int i = 0; i < teams.length; i += 2) {
            GameParameters parameters = new GameParameters(rule, teams[i], teams[i + 1]);
            parameters.setTourId("PB1");
            parameters.setGameId(match);
            bundle.addGame(parameters, new GameController(parameters));
        }
        bundle.setCurrentGame(-1);
        PaintBallApp.getInstance().getGameManager().setGameBundle(bundle);
        TestSupport.waitFor("match " + match + " sent", () -> !matchUpdates(match).isEmpty());
    }

    private static List<JSONObject> matchUpdates(String match) {
        try {
            List<JSONObject> updates = new ArrayList<>();
            for (JSONObject upload : TestSupport.uploads(0, "matchUpdate")) {
                if (upload.getString("id").equals(match)) {
                    updates.add(upload);
                }
            }
            return updates;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

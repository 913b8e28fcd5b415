package ru.fendavex.paintball.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.database.models.UltimateGameRule;

/**
 * An Ultimate game run as the Ultimate page runs it (the page itself stays behind its licence
 * check): the controller in a bundle handed to the UltimateGameManager.
 */
@RunWith(RobolectricTestRunner.class)
public class UltimateGameControllerTest {

    @Test
    public void theHistoryListsEachPenaltyUnderTheRoundItWasGivenIn() {
        TestSupport.startMain();
        UltimateGameController game = newGame();
        game.start(0);
        passSeconds(1);
        // round 1: team 1 gets a minor, then team 1 reaches its base
        game.onPenaltyAClick(Penalty.Type.MINOR);
        game.onBaseAClick();
        game.approve();
        passSeconds(2);
        // round 2: team 2 gets a major, then team 1 reaches its base again
        game.onPenaltyBClick(Penalty.Type.MAJOR);
        game.onBaseAClick();
        game.approve();

        GameHistoryEntity[] rounds = game.getGameHistory().getGameHistoryEntities();
        assertArrayEquals(new Object[]{Penalty.Type.MINOR}, types(rounds[0].getTeam1Penalties()));
        assertArrayEquals(new Object[]{}, types(rounds[0].getTeam2Penalties()));
        assertArrayEquals(new Object[]{}, types(rounds[1].getTeam1Penalties()));
        assertArrayEquals(new Object[]{Penalty.Type.MAJOR}, types(rounds[1].getTeam2Penalties()));
    }

    @Test
    public void aFalseStartClosesOneRoundHoldingItsPenalty() {
        TestSupport.startMain();
        UltimateGameController game = newGame();
        game.start(0);
        passSeconds(1);
        // team 1 starts early: the round closes as a false start and team 1 loses a point
        game.onFalseAClick();

        GameHistoryEntity[] rounds = game.getGameHistory().getGameHistoryEntities();
        assertEquals(1, rounds.length);
        assertTrue(rounds[0].isFalseStart());
        assertEquals(-1, rounds[0].getTeam1points());
    }

    /** One game with no breaks, so each round starts a second after the previous one ends. */
    static UltimateGameController newGame() {
        UltimateGameRule rule = new UltimateGameRule();
        rule.setName("Test");
        rule.setKillPoints(1);
        rule.setKillStreak(3);
        rule.setPenaltyMinor(1);
        rule.setPenaltyMajor(2);
        rule.setPenaltyGross(3);
        rule.setPenaltyFalse(1);
        GameBundle<UltimateGameParameters, UltimateGameController> bundle = new GameBundle<>();
        UltimateGameParameters parameters = new UltimateGameParameters(rule, "Team 1", "Team 2");
        bundle.addGame(parameters, new UltimateGameController(parameters, false));
        bundle.setCurrentGame(-1);
        PaintBallApp.getInstance().getUltimateGameManager().setGameBundle(bundle);
        return bundle.getGameController(0);
    }

    static void passSeconds(int seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Object[] types(Penalty[] penalties) {
        Object[] types = new Object[penalties.length];
        for (int i = 0; i < penalties.length; i++) {
            types[i] = penalties[i].getType();
        }
        return types;
    }
}

package ru.fendavex.paintball.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.database.models.AttackGameRule;

/** An Attack game of two rounds (each team attacks once): teams reach a base, the referee approves. */
@RunWith(RobolectricTestRunner.class)
public class AttackGameControllerTest {

    @Test
    public void aTieGoesToOvertimeAndTheOvertimeRoundIsMarkedSo() {
        TestSupport.startMain();
        AttackGameRule rule = rule();
        rule.setOvertime(true);
        AttackGameController game = new AttackGameController(new AttackGameParameters(rule, "Team 1", "Team 2"));
        game.start(0);
        // round 1: team 2 attacks, its base press is approved for team 1 (1:0);
        // round 2: team 1 attacks, the same for team 2 (1:1): both charged the full minute
        playRound(game, false);
        playRound(game, true);
        // overtime round: team 2 scores (1:2)
        playRound(game, true);

        assertTrue(game.isFinished());
        GameHistoryEntity[] rounds = game.getGameHistory().getGameHistoryEntities();
        assertEquals(3, rounds.length);
        assertFalse(rounds[1].isOvertime());
        assertTrue(rounds[2].isOvertime());
    }

    @Test
    public void afterTheLastPointNoNewBreakIsStarted() {
        TestSupport.startMain();
        AttackGameRule rule = rule();
        rule.setBreakTime(120);
        AttackGameController game = new AttackGameController(new AttackGameParameters(rule, "Team 1", "Team 2"));
        game.start(0);
        playRound(game, false);
        passSeconds(121);
        playRound(game, true);

        assertTrue(game.isFinished());
        // the break clock stays where the last break ran out
        assertEquals(0, game.getCurrentBrakeTime());
    }

    @Test
    public void aRoundWithNoPointsDoesNotEndTheGame() {
        TestSupport.startMain();
        AttackGameController game = new AttackGameController(new AttackGameParameters(rule(), "Team 1", "Team 2"));
        game.start(0);
        // round 1: team 2 attacks and reaches its base, but the referee gives no point
        passSeconds(2);
        game.onBaseBClick();
        game.noPoints();

        // the round is closed once, and team 1 still has its attack to come
        assertFalse(game.isFinished());
        assertEquals(1, game.getGameHistory().getGameHistoryEntities().length);
    }

    private static AttackGameRule rule() {
        AttackGameRule rule = new AttackGameRule();
        rule.setName("Test");
        rule.setGameTime(60);
        rule.setRounds(1);
        rule.setPointToSwitchSide(1);
        return rule;
    }

    /** The round's attacking team presses its base and the referee approves. */
    private static void playRound(AttackGameController game, boolean team1Attacks) {
        passSeconds(2);
        if (team1Attacks) {
            game.onBaseAClick();
        } else {
            game.onBaseBClick();
        }
        game.approve();
    }

    private static void passSeconds(int seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}

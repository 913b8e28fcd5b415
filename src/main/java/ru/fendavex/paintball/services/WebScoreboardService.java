/*
 * Publishes the current paintball game state as one JSON document to the app's HTTP server,
 * rebuilding it whenever a registered game controller reports a change. register(GameBundle)
 * attaches the same game and timer listener pair to the first controller and, when present, the
 * second. It then calls syncData, which reads both controllers and calls setState with the full
 * snapshot, not a delta. The controller fields are the shared state: unregister detaches the
 * listeners and nulls them, after which syncData only logs and returns. Which controller counts as
 * the main game is decided again on every sync from its enabled flag.
 */
package ru.fendavex.paintball.services;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.chromecast.ICastCallback;
import ru.fendavex.paintball.game.ClassicGameController;
import ru.fendavex.paintball.game.GameBundle;
import ru.fendavex.paintball.game.IGameController;
import ru.fendavex.paintball.game.IService;
import ru.fendavex.paintball.game.Penalty;
import ru.fendavex.paintball.game.SimpleGameListener;
import ru.fendavex.paintball.game.TrialGameController;
import ru.fendavex.paintball.game.UltimateGameController;
import ru.fendavex.paintball.web.HttpServer;

/**
 * Acts as a game service driven by controller events and as a cast callback whose connection event
 * also forces a resync.
 */
public class WebScoreboardService implements IService, ICastCallback {
    private static final Logger log = Logger.get(WebScoreboardService.class);

    /**
     * Keys from here down to TOTAL_BONUS_BUZZERS_KEY are written only when the main controller is
     * an UltimateGameController; several are used both at the top level of the document and inside
     * each team object.
     */
    private static final String TOTAL_BUZZERS_KEY = "total_buzzers";
    private static final String BONUS_BUZZER_KEY = "bonus_buzzer";
    private static final String ACTIVE_BUZZER_KEY = "active_buzzer";

    private static final String STREAK_ENABLED_KEY = "streak_active";
    private static final String STREAK_KEY = "streak";
    private static final String TOTAL_STREAKS_KEY = "total_streaks";

    private static final String TOTAL_ROUNDS_KEY = "total_rounds_played";
    private static final String TOTAL_TIME_KEY = "total_time_played";

    private static final String ELIMINATION_KEY = "elimination";
    private static final String TOTAL_ELIMINATIONS_KEY = "total_eliminations";

    private static final String FALSE_START_KEY = "false_start";
    private static final String TOTAL_FALSE_START_KEY = "total_false_starts";

    private static final String TOTAL_BONUS_BUZZERS_KEY = "total_bonus_buzzers";

    /**
     * Keys for the per-team objects inside the mainGame and secondGame arrays and for the timer
     * objects.
     */
    private static final String MAIN_GAME_KEY = "mainGame";
    private static final String SECOND_GAME_KEY = "secondGame";
    private static final String GAME_TEAM_IMAGE_KEY = "image";
    private static final String GAME_TEAM_LOGO_KEY = "logo";
    private static final String GAME_TEAM_KEY = "name";
    private static final String GAME_PENALTY_KEY = "penalty";
    private static final String GAME_SCORE_KEY = "score";
    private static final String FLAG_PULL_KEY = "flagPull";
    private static final String PLAYERS_KEY = "players";
    private static final String PLAYERS_ALIVE_KEY = "playersAlive";
    private static final String BUZZERS_KEY = "buzzers";
    private static final String TIMER_KEY = "timer";
    private static final String TIMER_VALUE_KEY = "value";
    private static final String TIMER_STATE_KEY = "state";

    private static final String ROSTER_ID_KEY = "rosterId";

    private static final String SIDES_SWITCHED_KEY = "sidesSwitched";
    private static final String THEME_KEY = "theme";
    private static final String GAME_TIMER_KEY = "gameTimer";
    private static final String SECOND_GAME_TIMER_KEY = "secondGameTimer";
    private static final String BREAK_TIMER_KEY = "breakTimer";
    /**
     * Timer state codes sent to the page: 0 stopped, 1 counting up (trial team timers), 2 counting
     * down (running game, break and penalty timers).
     */
    private static final int TIMER_STATE_STOP = 0;
    private static final int TIMER_STATE_FORWARD = 1;
    private static final int TIMER_STATE_BACKWARD = 2;

    /**
     * Controller A is always set while registered; B stays null unless the bundle holds more than
     * one non-null controller.
     */
    private IGameController mGameControllerA;
    private IGameController mGameControllerB;
    /**
     * One listener instance of each kind is shared by both controllers, so a single pair of remove
     * calls per controller detaches everything.
     */
    private GameListener mGameListener = new GameListener();
    private TimeListener mTimeListener = new TimeListener();

    @Override
    public void register(GameBundle game) {
        // Detaching first keeps a second register call from leaving listeners on the old
        // controllers, which would otherwise keep triggering syncs.
        unregister();
        mGameControllerA = game.getGameController(0);
        mGameControllerA.addGameListener(mGameListener);
        mGameControllerA.addTimerListener(mTimeListener);
        // Both the game count and a null check guard the second controller; if either fails, B
        // stays null and the second game is reported as false.
        if (game.getCountGames() > 1) {
            if (game.getGameController(1) != null) {
                mGameControllerB = game.getGameController(1);
                mGameControllerB.addGameListener(mGameListener);
                mGameControllerB.addTimerListener(mTimeListener);
            }
        }
        // An immediate sync gives the page a snapshot without waiting for the first game event.
        syncData();
    }

    /**
     * Registering a bare controller does nothing here; only bundle registration wires this service
     * up.
     */
    @Override
    public void register(IGameController controller) {
    }

    @Override
    public void unregister() {
        // Each controller is nulled after detaching, so calling unregister again does nothing
        // more.
        if (mGameControllerA != null) {
            mGameControllerA.removeGameListener(mGameListener);
            mGameControllerA.removeTimerListener(mTimeListener);
            mGameControllerA = null;
        }
        if (mGameControllerB != null) {
            mGameControllerB.removeGameListener(mGameListener);
            mGameControllerB.removeTimerListener(mTimeListener);
            mGameControllerB = null;
        }
    }

    public void destroy() {
        unregister();
    }


    /**
     * Builds the whole JSON snapshot from the current main and second controllers and hands its
     * string to the server, even when a JSON error cut the build short.
     */
    private void syncData() {

        if (mGameControllerA == null) {
            log.debug("Not registered");
            return;
        }

        // The enabled game is shown as the main one
        IGameController mainGameController = mGameControllerA;
        IGameController secondGameController = mGameControllerB;
        if (mainGameController.isEnable()) {
            mainGameController = mGameControllerA;
            secondGameController = mGameControllerB;
        }
        // B's check runs last, so when both controllers are enabled B becomes main and A second;
        // when neither is enabled A stays main.
        if (mGameControllerB != null && mGameControllerB.isEnable()) {
            mainGameController = mGameControllerB;
            secondGameController = mGameControllerA;
        }

        JSONObject data = new JSONObject();
        try {

            // The theme is read from preferences on every sync, so a theme change shows up with
            // the next event.
            data.put(THEME_KEY, PrefUtils.getTheme(PaintBallApp.getContext()));

            JSONArray mainGame = new JSONArray();
            JSONObject mainA = new JSONObject();
            mainA.put(GAME_TEAM_KEY, mainGameController.getTeamAName());
            mainA.put(GAME_SCORE_KEY, mainGameController.getScoreA());


            // Each penalty becomes a timer object with its remaining value; an active penalty is
            // marked as counting down, an inactive one as stopped.
            JSONArray penaltiesA = new JSONArray();
            for (Penalty penalty : mainGameController.getPenaltyAEntities()) {
                JSONObject t = new JSONObject();
                t.put(TIMER_VALUE_KEY, penalty.getTimer());
                int timerState = penalty.isActive() ? TIMER_STATE_BACKWARD : TIMER_STATE_STOP;
                t.put(TIMER_STATE_KEY, timerState);
                penaltiesA.put(t);
            }
            // The logo is looked up by the team name just stored in the same object.
            mainA.put(GAME_TEAM_LOGO_KEY, HttpServer.getTeamLogo(mainA.getString(GAME_TEAM_KEY), null));
            mainA.put(GAME_PENALTY_KEY, penaltiesA);
            // Image labels are fixed per slot, player1 and player2 for the main teams and player3
            // and player4 for the second, and do not follow a side switch.
            mainA.put(GAME_TEAM_IMAGE_KEY, "player1");


            JSONObject mainB = new JSONObject();
            mainB.put(GAME_TEAM_KEY, mainGameController.getTeamBName());
            mainB.put(GAME_SCORE_KEY, mainGameController.getScoreB());
            mainB.put(GAME_TEAM_LOGO_KEY, HttpServer.getTeamLogo(mainB.getString(GAME_TEAM_KEY), null));
            mainB.put(GAME_TEAM_IMAGE_KEY, "player2");
            JSONArray penaltiesB = new JSONArray();
            for (Penalty penalty : mainGameController.getPenaltyBEntities()) {
                JSONObject t = new JSONObject();
                t.put(TIMER_VALUE_KEY, penalty.getTimer());
                int timerState = penalty.isActive() ? TIMER_STATE_BACKWARD : TIMER_STATE_STOP;
                t.put(TIMER_STATE_KEY, timerState);
                penaltiesB.put(t);
            }
            mainB.put(GAME_PENALTY_KEY, penaltiesB);
            // Trial games add a per-team timer that is marked as counting up only while that
            // team's timer is enabled.
            if (mainGameController instanceof TrialGameController) {
                JSONObject timerA = new JSONObject();
                timerA.put(TIMER_VALUE_KEY, ((TrialGameController) mainGameController).getTeamATime());
                timerA.put(TIMER_STATE_KEY, ((TrialGameController) mainGameController).isTimerAEnabled() ? TIMER_STATE_FORWARD : TIMER_STATE_STOP);
                mainA.put(TIMER_KEY, timerA);

                JSONObject timerB = new JSONObject();
                timerB.put(TIMER_VALUE_KEY, ((TrialGameController) mainGameController).getTeamBTime());
                timerB.put(TIMER_STATE_KEY, ((TrialGameController) mainGameController).isTimerBEnabled() ? TIMER_STATE_FORWARD : TIMER_STATE_STOP);
                mainB.put(TIMER_KEY, timerB);
            }


            // Five players is the default; a classic game overwrites it with the player count from
            // its rule.
            data.put(PLAYERS_KEY, 5);

            if (mainGameController instanceof ClassicGameController) {
                mainA.put(PLAYERS_ALIVE_KEY, ((ClassicGameController) mainGameController).getTeamAPlayersAlive());
                mainB.put(PLAYERS_ALIVE_KEY, ((ClassicGameController) mainGameController).getTeamBPlayersAlive());
                mainA.put(FLAG_PULL_KEY, ((ClassicGameController) mainGameController).isTeamAFlagPull());
                mainB.put(FLAG_PULL_KEY, ((ClassicGameController) mainGameController).isTeamBFlagPull());
                data.put(PLAYERS_KEY, ((ClassicGameController) mainGameController).getGameRule().getPlayers());

            }

            // Ultimate games add game-wide totals at the top level and the same kinds of counters
            // per team, with booleans sent as 1 or 0.
            if (mainGameController instanceof UltimateGameController) {

                data.put(TOTAL_ROUNDS_KEY, mainGameController.getCurrentRound());
                data.put(TOTAL_TIME_KEY, ((UltimateGameController) mainGameController).getElapsedGameTime());
                data.put(TOTAL_ELIMINATIONS_KEY, ((UltimateGameController) mainGameController).getTotalEliminations());

                data.put(TOTAL_BUZZERS_KEY, ((UltimateGameController) mainGameController).getTotalBuzzers());
                data.put(TOTAL_BONUS_BUZZERS_KEY, ((UltimateGameController) mainGameController).getTotalBonusBuzzers());
                data.put(TOTAL_STREAKS_KEY, ((UltimateGameController) mainGameController).getTotalStreak());
                data.put(TOTAL_FALSE_START_KEY, ((UltimateGameController) mainGameController).getFalseStartCount());

                data.put(FALSE_START_KEY, ((UltimateGameController) mainGameController).isFalseStart() ? 1 : 0);

                data.put(BONUS_BUZZER_KEY, ((UltimateGameController) mainGameController).getBonusField());
                data.put(ACTIVE_BUZZER_KEY, new JSONArray(((UltimateGameController) mainGameController).getActiveField()));

                // A team's streak flag is 1 once its streak reaches this threshold: with a kill
                // streak of 3, a streak of 3 gives 1 and a streak of 2 gives 0.
                int killStreak = ((UltimateGameController) mainGameController).getGameParameters().getRule().getKillStreak();

                mainA.put(BUZZERS_KEY, new JSONArray(((UltimateGameController) mainGameController).getFieldButtonsA()));
                int streakA = ((UltimateGameController) mainGameController).getStreakA();
                mainA.put(STREAK_KEY, streakA);
                mainA.put(TOTAL_STREAKS_KEY, ((UltimateGameController) mainGameController).getTotalStreakA());
                mainA.put(STREAK_ENABLED_KEY, streakA >= killStreak ? 1 : 0);
                mainA.put(ELIMINATION_KEY, ((UltimateGameController) mainGameController).isEliminationA() ? 1 : 0);
                mainA.put(TOTAL_ELIMINATIONS_KEY, ((UltimateGameController) mainGameController).getTotalEliminationsA());
                mainA.put(TOTAL_BUZZERS_KEY, ((UltimateGameController) mainGameController).getTotalBuzzersA());
                mainA.put(TOTAL_BONUS_BUZZERS_KEY, ((UltimateGameController) mainGameController).getTotalBonusBuzzersA());


                mainB.put(BUZZERS_KEY, new JSONArray(((UltimateGameController) mainGameController).getFieldButtonsB()));
                int streakB = ((UltimateGameController) mainGameController).getStreakB();
                mainB.put(STREAK_KEY, streakB);
                mainB.put(TOTAL_STREAKS_KEY, ((UltimateGameController) mainGameController).getTotalStreakB());
                mainB.put(STREAK_ENABLED_KEY, streakB >= killStreak ? 1 : 0);
                mainB.put(ELIMINATION_KEY, ((UltimateGameController) mainGameController).isEliminationB() ? 1 : 0);
                mainB.put(TOTAL_ELIMINATIONS_KEY, ((UltimateGameController) mainGameController).getTotalEliminationsB());
                mainB.put(TOTAL_BUZZERS_KEY, ((UltimateGameController) mainGameController).getTotalBuzzersB());
                mainB.put(TOTAL_BONUS_BUZZERS_KEY, ((UltimateGameController) mainGameController).getTotalBonusBuzzersB());

            }

            // When sides are switched, team B's object goes first in the array; otherwise A comes
            // first, so the order always matches the field sides.
            mainGame.put(mainGameController.isSideSwitched() ? mainB : mainA);
            mainGame.put(!mainGameController.isSideSwitched() ? mainB : mainA);
            data.put(MAIN_GAME_KEY, mainGame);
            data.put(SIDES_SWITCHED_KEY, mainGameController.isSideSwitched() ? 1 : 0);

            // The second game carries only names, scores, logos, images and a timer that is always
            // marked stopped; without a second controller, secondGame is the boolean false rather
            // than an absent key.
            if (secondGameController != null) {
                JSONArray secondGame = new JSONArray();
                JSONObject secondA = new JSONObject();
                secondA.put(GAME_TEAM_KEY, secondGameController.getTeamAName());
                secondA.put(GAME_SCORE_KEY, secondGameController.getScoreA());
                secondA.put(GAME_TEAM_LOGO_KEY, HttpServer.getTeamLogo(secondA.getString(GAME_TEAM_KEY), null));
                secondA.put(GAME_TEAM_IMAGE_KEY, "player3");
                secondGame.put(secondA);

                JSONObject secondB = new JSONObject();
                secondB.put(GAME_TEAM_KEY, secondGameController.getTeamBName());
                secondB.put(GAME_SCORE_KEY, secondGameController.getScoreB());
                secondB.put(GAME_TEAM_LOGO_KEY, HttpServer.getTeamLogo(secondB.getString(GAME_TEAM_KEY), null));
                secondB.put(GAME_TEAM_IMAGE_KEY, "player4");
                secondGame.put(secondB);
                data.put(SECOND_GAME_KEY, secondGame);

                JSONObject timer = new JSONObject();
                timer.put(TIMER_VALUE_KEY, secondGameController.getCurrentGameTime());
                timer.put(TIMER_STATE_KEY, TIMER_STATE_STOP);
                data.put(SECOND_GAME_TIMER_KEY, timer);
            } else {
                data.put(SECOND_GAME_KEY, false);
            }


            // Period and state decide which of the two main timers, if any, the page should
            // animate.
            IGameController.Period period = mainGameController.getPeriod();
            IGameController.State state = mainGameController.getState();

            int timerState = TIMER_STATE_STOP;
            int breakTimerState = TIMER_STATE_STOP;

            // At most one of the game and break timers is counting down, and only while the state
            // is RUNNING; any other period leaves both stopped.
            switch (period) {
                case BREAK:
                    breakTimerState = state == IGameController.State.RUNNING ? TIMER_STATE_BACKWARD : TIMER_STATE_STOP;
                    break;
                case GAME:
                    timerState = state == IGameController.State.RUNNING ? TIMER_STATE_BACKWARD : TIMER_STATE_STOP;
                    break;
                default:
                    break;
            }


            JSONObject gameTimer = new JSONObject();
            gameTimer.put(TIMER_VALUE_KEY, mainGameController.getCurrentGameTime());
            // For trial games the game timer value is replaced by the time divided by 1000 and
            // floored, so 65432 becomes 65.
            if (mainGameController instanceof TrialGameController) {
                gameTimer.put(TIMER_VALUE_KEY, Math.floor(mainGameController.getCurrentGameTime() / 1000));
            }

            gameTimer.put(TIMER_STATE_KEY, timerState);

            JSONObject breakTimer = new JSONObject();
            // The break timer value is always sent, even outside a break, with its state left
            // stopped in that case.
            breakTimer.put(TIMER_VALUE_KEY, mainGameController.getCurrentBrakeTime());

            breakTimer.put(TIMER_STATE_KEY, breakTimerState);
            data.put(BREAK_TIMER_KEY, breakTimer);

            data.put(GAME_TIMER_KEY, gameTimer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The full snapshot is logged at info level on every sync, including every timer tick.
        String jsonStr = data.toString();

        log.info(jsonStr);
        PaintBallApp.getServer().setState(jsonStr);
    }

    @Override
    public void onConnected() {
        syncData();
    }

    /**
     * Game and break time ticks trigger a full resync; the penalty callbacks do nothing, so
     * penalty timers are refreshed only when some other event causes a sync.
     */
    private class TimeListener implements IGameController.TimerListener {
        @Override
        public void onGameTimeChange(int time) {
            syncData();
        }

        @Override
        public void onBrakeTimeChange(int time) {
            syncData();
        }

        @Override
        public void onPenaltyTimeChangeA(List<Penalty> penaltyA) {

        }

        @Override
        public void onPenaltyTimeChangeB(List<Penalty> penaltyB) {

        }
    }

    /**
     * Score, side switch, state, period and inner state changes each rebuild and resend the whole
     * snapshot.
     */
    private class GameListener extends SimpleGameListener {
        @Override
        public void onScoreChange() {
            syncData();
        }

        @Override
        public void onSideSwitched(boolean isSwitched) {
            syncData();
        }

        @Override
        public void onStateChange(IGameController.State state, IGameController.Period period) {
            syncData();
        }

        @Override
        public void onPeriodChange(IGameController.Period period, IGameController.State state) {
            syncData();
        }

        @Override
        public void onInnerStateChanged() {
            syncData();
        }
    }

}

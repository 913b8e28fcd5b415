/*
 * Mirrors the state of one or two game controllers to a Chromecast receiver and to the local HTTP
 * server as one JSON snapshot. register(GameBundle) attaches one shared game listener and one
 * shared timer listener to the first controller and, when present, a second. Each score, side,
 * state, period, inner-state, game-time or break-time event, and each cast connection, calls
 * syncData, which rebuilds and resends the whole snapshot rather than a change. Roster data is
 * added by cached-roster callbacks that write into the same snapshot object. unregister detaches
 * both listeners, and destroy also drops the cast callback.
 */
package ru.fendavex.paintball.services;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.chromecast.ICastCallback;
import ru.fendavex.paintball.chromecast.IChromecast;
import ru.fendavex.paintball.game.GameBundle;
import ru.fendavex.paintball.game.GameController;
import ru.fendavex.paintball.game.IGameController;
import ru.fendavex.paintball.game.IService;
import ru.fendavex.paintball.game.Penalty;
import ru.fendavex.paintball.game.SimpleGameListener;
import ru.fendavex.paintball.rest.RestManager;
import ru.fendavex.paintball.rest.ServiceFactory;
import ru.fendavex.paintball.rest.models.GameInfoModel;
import ru.fendavex.paintball.rest.models.RosterModel;
import ru.fendavex.paintball.web.HttpServer;

public class CastService implements IService, ICastCallback {
    private static final Logger log = Logger.get(CastService.class);

    /**
     * Team size used for the top-level players field and for playersAlive: with 2 team A players
     * eliminated, team A gets 5 - 2 = 3.
     */
    private static final int PLAYERS = 5;

    /**
     * Codes written to the state field of each timer object; in this class a running countdown
     * gets 2 and any other timer gets 0.
     */
    private static final int TIMER_STATE_STOP = 0;
    private static final int TIMER_STATE_FORWARD = 1;
    private static final int TIMER_STATE_BACKWARD = 2;

    /**
     * Keys for the display preferences copied from PrefUtils into the top level of the snapshot.
     */
    private static final String THEME_KEY = "theme";
    private static final String SHOW_LOGO_KEY = "showLogo";
    private static final String SHOW_FULL_NAME_KEY = "showFullName";
    private static final String SHOW_ROSTER_KEY = "showRoster";
    private static final String SHOW_SCHEDULE_KEY = "showSchedule";
    private static final String SIDES_SWITCHED_KEY = "sidesSwitched";

    /**
     * Top-level snapshot keys; each timer is an object with a value key and a state key.
     */
    private static final String MAIN_GAME_KEY = "mainGame";
    private static final String SECOND_GAME_KEY = "secondGame";
    private static final String GAME_TIMER_KEY = "gameTimer";
    private static final String SECOND_GAME_TIMER_KEY = "secondGameTimer";
    private static final String BREAK_TIMER_KEY = "breakTimer";
    private static final String TIMER_VALUE_KEY = "value";
    private static final String TIMER_STATE_KEY = "state";

    /**
     * Keys inside each team object of the main, second and next game arrays.
     */
    private static final String GAME_TEAM_KEY = "name";
    private static final String GAME_SCORE_KEY = "score";
    private static final String GAME_PENALTY_KEY = "penalty";
    private static final String GAME_TEAM_IMAGE_KEY = "image";
    private static final String GAME_TEAM_FULL_KEY = "fullName";
    private static final String GAME_TEAM_MID_KEY = "midName";
    private static final String GAME_TEAM_LOGO_KEY = "logo";

    private static final String PLAYERS_KEY = "players";

    private static final String PLAYERS_ALIVE_KEY = "playersAlive";

    /**
     * STATE and TIMER_STATE_KEY are both "state" but never collide: one goes at the top level, the
     * other inside timer and penalty objects.
     */
    private static final String ROUND = "round";
    private static final String PERIOD = "period";
    private static final String STATE = "state";
    private static final String ROSTER_KEY = "roster";
    private static final String ROSTER_ID_KEY = "rosterId";
    private static final String NEXT_GAME_KEY = "nextGame";
    private static final String ONE_POINT_KEY = "onePoint";
    private static final String MAX_PLAYERS_ON_FIELD_KEY = "maxPlayersOnField";
    private static final String SHOW_STATIC_JERSEYS_SIDE_KEY = "showStaticJerseysSide";
    private static final String NEXT_ROSTER_KEY = "rosterNext";

    /**
     * Set in the constructor and cleared by destroy, after which no snapshot can be sent.
     */
    private IChromecast mChromecast;
    /**
     * First controller of the bundle; null means not registered, and syncData then returns without
     * sending anything.
     */
    private IGameController mGameControllerA;
    /**
     * Optional second controller; stays null when the bundle has only one game.
     */
    private IGameController mGameControllerB;
    /**
     * One instance serves both controllers, so an event from either game triggers the same full
     * resync.
     */
    private GameListener mGameListener = new GameListener();
    private TimeListener mTimeListener = new TimeListener();

    /**
     * Registering as the cast callback makes onConnected push a snapshot as soon as a receiver
     * connects.
     */
    public CastService(IChromecast chromecast) {
        mChromecast = chromecast;
        mChromecast.setCastCallback(this);
    }

    /**
     * Has no effect; controllers are attached only through register(GameBundle).
     */
    @Override
    public void register(IGameController controller) {

    }

    @Override
    public void register(GameBundle bundle) {
        // Detaches any previous bundle first, so listeners are never added twice and a stale
        // second controller does not remain.
        unregister();

        mGameControllerA = bundle.getGameController(0);
        mGameControllerA.addGameListener(mGameListener);
        mGameControllerA.addTimerListener(mTimeListener);

        // The second controller is taken only if the bundle reports more than one game and slot 1
        // is non-null; otherwise mGameControllerB stays null, as unregister left it.
        if (bundle.getCountGames() > 1 && bundle.getGameController(1) != null) {
            mGameControllerB = bundle.getGameController(1);
            mGameControllerB.addGameListener(mGameListener);
            mGameControllerB.addTimerListener(mTimeListener);
        }

        // Sends at once so the receiver shows the new bundle without waiting for the first game
        // event.
        syncData();
    }

    @Override
    public void unregister() {
        // Nulling the fields makes later syncData calls stop at the "Not registered" check.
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
        // Must run before mChromecast is nulled: it nulls the controllers, so any later syncData
        // returns early instead of reaching sendCastMessage.
        unregister();
        mChromecast.setCastCallback(null);
        mChromecast = null;
    }

    /**
     * Builds the complete snapshot from the current controllers and preferences, then hands the
     * same string to the cast receiver and to the HTTP server.
     */
    private void syncData() {
        IGameController mGameController = mGameControllerA;
        IGameController mGameController2 = mGameControllerB;
        boolean side2 = false;

        if (mGameController == null) {
            log.debug("Not registered");
            return;
        }

        // Chooses the main game. A disabled and B enabled gives main B, secondary A, side2 true.
        // Both enabled also gives B, since this check runs last. Neither enabled keeps main A,
        // secondary B, side2 false.
        if (mGameControllerA.isEnable()) {
            mGameController = mGameControllerA;
            mGameController2 = mGameControllerB;
        }

        if (mGameControllerB != null && mGameControllerB.isEnable()) {
            mGameController = mGameControllerB;
            mGameController2 = mGameControllerA;
            side2 = true;
        }

        // Final because the roster callbacks below write into it; whatever they add before
        // toString runs is sent.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(THEME_KEY, PrefUtils.getTheme(PaintBallApp.getContext()));
            jsonObject.put(SHOW_LOGO_KEY, PrefUtils.getShowLogo(PaintBallApp.getContext()));
            jsonObject.put(SHOW_FULL_NAME_KEY, PrefUtils.getShowFullName(PaintBallApp.getContext()));
            jsonObject.put(SHOW_ROSTER_KEY, PrefUtils.getShowRoster(PaintBallApp.getContext()));
            jsonObject.put(SHOW_SCHEDULE_KEY, PrefUtils.getShowSchedule(PaintBallApp.getContext()));

            // Filled with the two main-game team objects only after side switching has been
            // applied.
            JSONArray makeGame = new JSONArray();
            JSONObject teamA = new JSONObject();
            teamA.put(GAME_TEAM_KEY, mGameController.getTeamAName());
            teamA.put(GAME_SCORE_KEY, mGameController.getScoreA());

            // Each penalty becomes a timer object: its current value, with state 2 while active
            // and 0 otherwise.
            JSONArray penaltyA = new JSONArray();
            for (Penalty penalty : mGameController.getPenaltyAEntities()) {
                JSONObject object = new JSONObject();
                object.put(TIMER_VALUE_KEY, penalty.getTimer());
                object.put(TIMER_STATE_KEY, penalty.isActive() ? TIMER_STATE_BACKWARD : TIMER_STATE_STOP);
                penaltyA.put(object);
            }
            teamA.put(GAME_PENALTY_KEY, penaltyA);

            JSONObject teamB = new JSONObject();
            teamB.put(GAME_TEAM_KEY, mGameController.getTeamBName());
            teamB.put(GAME_SCORE_KEY, mGameController.getScoreB());

            JSONArray penaltyB = new JSONArray();
            for (Penalty penalty : mGameController.getPenaltyBEntities()) {
                JSONObject object = new JSONObject();
                object.put(TIMER_VALUE_KEY, penalty.getTimer());
                object.put(TIMER_STATE_KEY, penalty.isActive() ? TIMER_STATE_BACKWARD : TIMER_STATE_STOP);
                penaltyB.put(object);
            }
            teamB.put(GAME_PENALTY_KEY, penaltyB);

            // Full names, logos, roster ids, images, player lists, rosters, next game and rule
            // flags exist only for GameController; other controllers send name, score, penalties
            // and a fallback logo.
            if (mGameController instanceof GameController) {
                teamA.put(GAME_TEAM_FULL_KEY, ((GameController)mGameController).getGameParameters().getTeam1FullName());
                teamB.put(GAME_TEAM_FULL_KEY, ((GameController)mGameController).getGameParameters().getTeam2FullName());

                teamA.put(GAME_TEAM_LOGO_KEY, ((GameController)mGameController).getGameParameters().getTeam1Logo());
                teamB.put(GAME_TEAM_LOGO_KEY, ((GameController)mGameController).getGameParameters().getTeam2Logo());
                teamA.put(ROSTER_ID_KEY, ((GameController)mGameController).getGameParameters().getTeam1RosterId());
                teamB.put(ROSTER_ID_KEY, ((GameController)mGameController).getGameParameters().getTeam2RosterId());

                // Image pairs follow the controller, not the role: controller A gets
                // player1/player2 and B gets player3/player4, whether it is the main or the
                // secondary game.
                teamA.put(GAME_TEAM_IMAGE_KEY, side2 ? "player3" : "player1");
                teamB.put(GAME_TEAM_IMAGE_KEY, side2 ? "player4" : "player2");

                // Alive counts come from elimination counters held by the HTTP server, subtracted
                // from the fixed team size.
                final HttpServer.PlayerState playerState = PaintBallApp.getServer().getPlayers();
                teamA.put(PLAYERS_ALIVE_KEY, PLAYERS - playerState.getTeamAEliminated());
                teamB.put(PLAYERS_ALIVE_KEY, PLAYERS - playerState.getTeamBEliminated());

                // The full name is read back with optString, which gives an empty string when it
                // is absent; a mid name stored in the game state takes priority over one derived
                // from it.
                teamA.put(GAME_TEAM_MID_KEY, createMidName(teamA.optString(GAME_TEAM_FULL_KEY),
                        ((GameController)mGameController).getGameState().getTeamAMid()));
                teamB.put(GAME_TEAM_MID_KEY, createMidName(teamB.optString(GAME_TEAM_FULL_KEY),
                        ((GameController)mGameController).getGameState().getTeamBMid()));

                // Current round line-ups, copied in controller order.
                JSONArray playersArrayA = new JSONArray();
                for (String player : ((GameController)mGameController).getRoundPlayersA()) {
                    playersArrayA.put(player);
                }

                JSONArray playersArrayB = new JSONArray();
                for (String player : ((GameController)mGameController).getRoundPlayersB()) {
                    playersArrayB.put(player);
                }

                teamA.put(PLAYERS_KEY, playersArrayA);
                teamB.put(PLAYERS_KEY, playersArrayB);

                // Both ids build the roster URL and look up the following game.
                final String gameId = ((GameController)mGameController).getGameParameters().getGameId();
                final String tourId = ((GameController)mGameController).getGameParameters().getTourId();

                // On success the roster map is converted through Gson into a JSONObject under
                // roster; on failure the key is simply left out. It is included only if the
                // callback runs before the snapshot is serialized.
                RestManager.getDefault().loadCachedRoster(ServiceFactory.getRosterUrl(tourId, gameId),
                        new RestManager.LoadCallback<HashMap<String, HashMap<String, RosterModel>>>() {
                    @Override
                    public void success(HashMap<String, HashMap<String, RosterModel>> result) {
                        try {
                            jsonObject.put(ROSTER_KEY, new JSONObject(new Gson().toJson(result)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure() {

                    }
                });

                // Sent even when no next game is found, as an empty array.
                JSONArray nextGame = new JSONArray();
                GameInfoModel gameInfoModel = RestManager.getDefault().getNextGame(tourId, gameId);

                if (gameInfoModel != null) {
                    JSONObject nextGameTeamA = new JSONObject();
                    nextGameTeamA.put(GAME_TEAM_KEY, gameInfoModel.getTeamA());
                    nextGameTeamA.put(GAME_TEAM_FULL_KEY, gameInfoModel.getTeamAFullName());
                    // No stored mid name exists for the next game, so it is always derived from
                    // the full name.
                    nextGameTeamA.put(GAME_TEAM_MID_KEY, createMidName(gameInfoModel.getTeamAFullName(), null));
                    nextGameTeamA.put(GAME_TEAM_LOGO_KEY, gameInfoModel.getTeamALogo());

                    // When the next game gives no logo or an empty one, the HTTP server is asked
                    // for a logo by short team name.
                    if (!nextGameTeamA.has(GAME_TEAM_LOGO_KEY) || StringUtils.isEmpty(nextGameTeamA.optString(GAME_TEAM_LOGO_KEY))) {
                        nextGameTeamA.put(GAME_TEAM_LOGO_KEY, HttpServer.getTeamLogo(nextGameTeamA.optString(GAME_TEAM_KEY), null));
                    }

                    JSONObject nextGameTeamB = new JSONObject();
                    nextGameTeamB.put(GAME_TEAM_KEY, gameInfoModel.getTeamB());
                    nextGameTeamB.put(GAME_TEAM_FULL_KEY, gameInfoModel.getTeamBFullName());
                    nextGameTeamB.put(GAME_TEAM_MID_KEY, createMidName(gameInfoModel.getTeamBFullName(), null));
                    nextGameTeamB.put(GAME_TEAM_LOGO_KEY, gameInfoModel.getTeamBLogo());

                    if (!nextGameTeamB.has(GAME_TEAM_LOGO_KEY) || StringUtils.isEmpty(nextGameTeamB.optString(GAME_TEAM_LOGO_KEY))) {
                        nextGameTeamB.put(GAME_TEAM_LOGO_KEY, HttpServer.getTeamLogo(nextGameTeamB.optString(GAME_TEAM_KEY), null));
                    }

                    nextGame.put(nextGameTeamA);
                    nextGame.put(nextGameTeamB);

                    // Same roster merge as above, keyed by the next game's id and stored under
                    // rosterNext.
                    RestManager.getDefault().loadCachedRoster(ServiceFactory.getRosterUrl(tourId, gameInfoModel.getGameId()),
                            new RestManager.LoadCallback<HashMap<String, HashMap<String, RosterModel>>>() {
                        @Override
                        public void success(HashMap<String, HashMap<String, RosterModel>> result) {
                            try {
                                jsonObject.put(NEXT_ROSTER_KEY, new JSONObject(new Gson().toJson(result)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure() {

                        }
                    });
                }

                jsonObject.put(NEXT_GAME_KEY, nextGame);
                // Rule flags of the main game only.
                jsonObject.put(ONE_POINT_KEY, ((GameController) mGameController).getGameParameters().getRule().isOnePointGame());
                jsonObject.put(MAX_PLAYERS_ON_FIELD_KEY, ((GameController) mGameController).getGameParameters().getRule().getMaxPlayersOnField());
                jsonObject.put(SHOW_STATIC_JERSEYS_SIDE_KEY, ((GameController) mGameController).getGameParameters().getRule().isShowStaticJerseysSide());
            }

            // Logo fallback for the main teams; it also runs for controllers that are not
            // GameController, whose team objects have no logo yet.
            if (!teamA.has(GAME_TEAM_LOGO_KEY) || StringUtils.isEmpty(teamA.optString(GAME_TEAM_LOGO_KEY))) {
                teamA.put(GAME_TEAM_LOGO_KEY, HttpServer.getTeamLogo(teamA.optString(GAME_TEAM_KEY), null));
            }

            if (!teamB.has(GAME_TEAM_LOGO_KEY) || StringUtils.isEmpty(teamB.optString(GAME_TEAM_LOGO_KEY))) {
                teamB.put(GAME_TEAM_LOGO_KEY, HttpServer.getTeamLogo(teamB.optString(GAME_TEAM_KEY), null));
            }

            // Orders the pair by side: when switched the array is [teamB, teamA], and
            // sidesSwitched is sent as 1; otherwise [teamA, teamB] and 0.
            makeGame.put(mGameController.isSideSwitched() ? teamB : teamA);
            makeGame.put(!mGameController.isSideSwitched() ? teamB : teamA);

            jsonObject.put(PLAYERS_KEY, PLAYERS);
            jsonObject.put(MAIN_GAME_KEY, makeGame);
            jsonObject.put(SIDES_SWITCHED_KEY, mGameController.isSideSwitched() ? 1 : 0);
            // State and period go out as enum names via toString.
            jsonObject.put(STATE, mGameController.getState().toString());
            jsonObject.put(PERIOD, mGameController.getPeriod().toString());
            jsonObject.put(ROUND, mGameController.getCurrentRound());

            // The secondary game carries names, scores and, for GameController, full and mid
            // names, roster ids, logos and images, but no penalties, players or rosters.
            if (mGameController2 != null) {
                JSONArray second = new JSONArray();
                final JSONObject teamA2 = new JSONObject();
                teamA2.put(GAME_TEAM_KEY, mGameController2.getTeamAName());
                teamA2.put(GAME_SCORE_KEY, mGameController2.getScoreA());

                final JSONObject teamB2 = new JSONObject();
                teamB2.put(GAME_TEAM_KEY, mGameController2.getTeamBName());
                teamB2.put(GAME_SCORE_KEY, mGameController2.getScoreB());

                if (mGameController2 instanceof GameController) {
                    teamA2.put(GAME_TEAM_FULL_KEY, ((GameController)mGameController2).getGameParameters().getTeam1FullName());
                    teamB2.put(GAME_TEAM_FULL_KEY, ((GameController)mGameController2).getGameParameters().getTeam2FullName());

                    teamA2.put(ROSTER_ID_KEY, ((GameController)mGameController2).getGameParameters().getTeam1RosterId());
                    teamB2.put(ROSTER_ID_KEY, ((GameController)mGameController2).getGameParameters().getTeam2RosterId());

                    teamA2.put(GAME_TEAM_MID_KEY, createMidName(teamA2.optString(GAME_TEAM_FULL_KEY),
                            ((GameController)mGameController2).getGameState().getTeamAMid()));
                    teamB2.put(GAME_TEAM_MID_KEY, createMidName(teamB2.optString(GAME_TEAM_FULL_KEY),
                            ((GameController)mGameController2).getGameState().getTeamBMid()));

                    // Unlike the main game, the logo fallback here runs only inside the
                    // GameController branch.
                    teamA2.put(GAME_TEAM_LOGO_KEY, ((GameController)mGameController2).getGameParameters().getTeam1Logo());
                    if (!teamA2.has(GAME_TEAM_LOGO_KEY) || StringUtils.isEmpty(teamA2.optString(GAME_TEAM_LOGO_KEY))) {
                        teamA2.put(GAME_TEAM_LOGO_KEY, HttpServer.getTeamLogo(teamA2.optString(GAME_TEAM_KEY), null));
                    }
                    teamB2.put(GAME_TEAM_LOGO_KEY, ((GameController)mGameController2).getGameParameters().getTeam2Logo());
                    if (!teamB2.has(GAME_TEAM_LOGO_KEY) || StringUtils.isEmpty(teamB2.optString(GAME_TEAM_LOGO_KEY))) {
                        teamB2.put(GAME_TEAM_LOGO_KEY, HttpServer.getTeamLogo(teamB2.optString(GAME_TEAM_KEY), null));
                    }

                    teamA2.put(GAME_TEAM_IMAGE_KEY, side2 ? "player1" : "player3");
                    teamB2.put(GAME_TEAM_IMAGE_KEY, side2 ? "player2" : "player4");
                }

                second.put(teamA2);
                second.put(teamB2);

                jsonObject.put(SECOND_GAME_KEY, second);

                // The secondary game's timer always carries state 0, so it is shown with its
                // current value but not counted down.
                JSONObject gameTimer2 = new JSONObject();
                gameTimer2.put(TIMER_VALUE_KEY, mGameController2.getCurrentGameTime());
                gameTimer2.put(TIMER_STATE_KEY, TIMER_STATE_STOP);
                jsonObject.put(SECOND_GAME_TIMER_KEY, gameTimer2);
            } else {
                // secondGame is a boolean false rather than an array when there is no second
                // controller, so the receiver must accept both types.
                jsonObject.put(SECOND_GAME_KEY, false);
            }

            final IGameController.Period mPeriod = mGameController.getPeriod();
            final IGameController.State mState = mGameController.getState();

            // A countdown is signalled only while RUNNING in the matching period: BREAK and
            // RUNNING gives breakTimer 2 and gameTimer 0; any other period or state leaves both at
            // 0.
            int gameTimer = TIMER_STATE_STOP;
            int breakTimer = TIMER_STATE_STOP;

            switch (mPeriod) {
                case GAME:
                    if (mState == IGameController.State.RUNNING) {
                        gameTimer = TIMER_STATE_BACKWARD;
                    }
                    break;
                case BREAK:
                    if (mState == IGameController.State.RUNNING) {
                        breakTimer = TIMER_STATE_BACKWARD;
                    }
                    break;
            }

            // Both timer objects are always sent with the current values, even when stopped.
            JSONObject gameTimerObject = new JSONObject();
            gameTimerObject.put(TIMER_VALUE_KEY, mGameController.getCurrentGameTime());
            gameTimerObject.put(TIMER_STATE_KEY, gameTimer);

            JSONObject breakObject = new JSONObject();
            breakObject.put(TIMER_VALUE_KEY, mGameController.getCurrentBrakeTime());
            breakObject.put(TIMER_STATE_KEY, breakTimer);

            jsonObject.put(BREAK_TIMER_KEY, breakObject);
            jsonObject.put(GAME_TIMER_KEY, gameTimerObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same string goes to the cast receiver and to the HTTP server, so both show identical
        // state.
        final String s = jsonObject.toString();
        mChromecast.sendCastMessage(s);

        PaintBallApp.getServer().setState(s);
    }

    /**
     * A non-null mid wins; otherwise all spaces are removed and the result is cut to 12
     * characters. "Red Storm Paintball Club" gives "RedStormPain"; a null team with a null mid
     * gives null, and an empty team gives "".
     */
    private String createMidName(String team, String mid) {
        if (mid != null) return mid;
        if (team == null) return null;

        // Only spaces are removed by replace; trim then strips other leading or trailing
        // whitespace.
        team = team.replace(" ", "").trim();

        final int len = team.length();
        final int shiftLength = 12;
        if (len > shiftLength) {
            team = team.substring(0, shiftLength);
        }

        return team;
    }

    @Override
    public void onConnected() {
        syncData();
    }

    /**
     * Each handled game event rebuilds and resends the whole snapshot; the event arguments are not
     * used.
     */
    private class GameListener extends SimpleGameListener {
        @Override
        public void onScoreChange() {
            syncData();
        }

        @Override
        public void onSideSwitched(boolean switched) {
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


    /**
     * Game and break time ticks resend the full snapshot; penalty timer changes alone do not.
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

        /**
         * Penalty values are refreshed only when another event causes a resync; the receiver is
         * told which penalties count down through their state field.
         */
        @Override
        public void onPenaltyTimeChangeA(List<Penalty> penalties) {

        }

        @Override
        public void onPenaltyTimeChangeB(List<Penalty> penalties) {

        }
    }

}

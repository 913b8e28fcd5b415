/*
 * Keeps one process-wide bundle of games and moves play from one game to the next. setGameBundle
 * must be called before the start and switch methods, because they dereference the bundle. It
 * hangs a GameControllerListener on each controller and leaves only the current game enabled. When
 * a controller reports a round end, startNextGame runs 100 ms later and either restarts the same
 * game or stops it and starts the next available one 4000 ms later, with a computed break.
 * Registered services and the single GameManagerListener hear of each switch through
 * currentGameChanged.
 */
package ru.fendavex.paintball.game;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.Logger;

public class GameManager {

    private static final Logger log = Logger.get(GameManager.class);

    /**
     * onGameStarted receives the bundle's current index after every switch; onGameEnded fires when
     * any watched controller enters State.END.
     */
    public interface GameManagerListener {
        void onGameStarted(int game);
        void onGameEnded(int game);
    }

    /**
     * An eagerly created singleton; the private constructor keeps it the only instance.
     */
    private static final GameManager Instance = new GameManager();

    private GameManagerListener mListener;

    private GameBundle<GameParameters, GameController> mGameBundle;
    private List<IService> mServiceList = new ArrayList<>();
    private List<GameControllerListener> mGameControllerListenerList;
    /**
     * The break time passed to the last startGame; calcBreakTime reads it, and it stays 0 until a
     * game is started.
     */
    private int mPrevBreakTime;

    public void setListener(GameManagerListener listener) {
        mListener = listener;
    }

    /** Clears the listener only if it is still this one; a newer screen may have set its own. */
    public void removeListener(GameManagerListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public static GameManager getInstance() {
        return Instance;
    }

    private GameManager() {
    }

    /**
     * Old listeners are destroyed before new ones are built, so controllers of the replaced bundle
     * stop calling back into this manager.
     */
    public void setGameBundle(GameBundle<GameParameters, GameController> gameBundle) {
        log.debug("setGameBundle [%s]", gameBundle);
        mGameBundle = gameBundle;
        if(mGameControllerListenerList != null) {
            for (GameControllerListener listener : mGameControllerListenerList) {
                listener.destroy();
            }
        }
        mGameControllerListenerList = new ArrayList<>();
        // A saved index above -1 is kept; otherwise the next available game becomes current.
        int lastGameIndex = mGameBundle.getCurrentGame();
        if(lastGameIndex > -1) {
            mGameBundle.setCurrentGame(lastGameIndex);
        } else {
            mGameBundle.setCurrentGame(mGameBundle.getNextAvailableGame());
        }
        for(int i = 0; i < mGameBundle.getCountGames(); i++) {
            GameController gameController = mGameBundle.getGameController(i);
            mGameControllerListenerList.add(new GameControllerListener(gameController));
            // Breaks are started by this manager through startNewBreakTime in startGame, not by
            // the controller at round end.
            gameController.setStartBrakeTimeAfterRoundEnd(false);
            // Every controller except the current one is disabled; the current one is not
            // explicitly enabled here.
            if(i != mGameBundle.getCurrentGame()) {
                gameController.setEnable(false);
            }
        }
        // Each service is unregistered first, then registered with the new bundle and its current
        // controller.
        for (IService service : mServiceList) {
            service.unregister();
            service.register(gameBundle);
            service.register(mGameBundle.getCurrentController());
        }
    }

    public GameBundle<GameParameters, GameController> getGameBundle() {
        return mGameBundle;
    }

    /**
     * Listeners are notified before the controller is enabled and its break begins; brakeTime is
     * kept for the next calcBreakTime.
     */
    public void startGame(int game, int brakeTime) {
        log.debug("start game %d with breakTime %d", game, brakeTime);
        mGameBundle.setCurrentGame(game);
        mPrevBreakTime = brakeTime;
        currentGameChanged();
        mGameBundle.getCurrentController().setEnable(true);
        mGameBundle.getCurrentController().startNewBreakTime(brakeTime);
    }

    /**
     * Switches without starting a break or touching mPrevBreakTime, and does nothing when no game
     * is available (-1).
     */
    public void toNextGame() {
        int oldGame = mGameBundle.getCurrentGame();
        int newGame = mGameBundle.getNextAvailableGame();
        if(newGame > -1) {
            mGameBundle.getGameController(oldGame).setEnable(false);
            mGameBundle.getGameController(oldGame).stop();
            mGameBundle.getGameController(newGame).setEnable(true);
            mGameBundle.setCurrentGame(newGame);
            currentGameChanged();
        }
    }

    public void startNextGame(int prevRoundTime) {
        int oldGame = mGameBundle.getCurrentGame();
        final int newGame = mGameBundle.getNextAvailableGame();
        if(newGame == -1) return;
        // A different game is stopped now and started after a delay with a computed break; the
        // same game restarts at once with the rule's full break time.
        if(newGame != oldGame) {
            // stopGame acts on the current controller, which is still oldGame because
            // setCurrentGame has not run yet.
            this.stopGame(oldGame);

            int breakTime = calcBreakTime(prevRoundTime, newGame);

            log.debug("calcBreakTime " + breakTime);

            final int finalBreakTime = breakTime;
            final GameBundle<GameParameters, GameController> bundle = mGameBundle;
            // Handler() binds to the calling thread's Looper; the new game starts 4000 ms after
            // the old one stops, unless another bundle was set in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bundle == mGameBundle) {
                        GameManager.this.startGame(newGame, finalBreakTime);
                    }
                }
            }, 4000);
        } else {
            int breakTime = mGameBundle.getGameParameters(newGame).getRule().getBreakTime();
            this.startGame(newGame, breakTime);
        }
    }

    private void stopGame(int game) {
        log.debug("stop game %d", game);
        mGameBundle.getCurrentController().setEnable(false);
        mGameBundle.getCurrentController().stop();
    }

    /**
     * The result is never below the minimal break. With minimal 60, break 300, prevRoundTime 120
     * and mPrevBreakTime 60, offset is 240 and the result is 60 + 300 − 240 = 120. An offset of
     * 320 gives just 60.
     */
    private int calcBreakTime(int prevRoundTime, int gameIndex) {
        GameParameters parameters = mGameBundle.getGameParameters(gameIndex);
        log.debug("prevBrakeTime " + mPrevBreakTime);
        log.debug("prevRoundTime " + prevRoundTime);
        // The target game's first round, or a manager that has not yet started a game, gets only
        // the minimal break.
        if(mPrevBreakTime == 0 || mGameBundle.getGameController(gameIndex).getCurrentRound() == 1) {
            return parameters.getRule().getMinimalPointBreakTime();
        } else {
            int offset = prevRoundTime + mPrevBreakTime + parameters.getRule().getMinimalPointBreakTime();
            log.debug("offset " + offset);
            log.debug("break time " + parameters.getRule().getBreakTime());
            if(offset >= parameters.getRule().getBreakTime()) {
                return parameters.getRule().getMinimalPointBreakTime();
            } else {
                return parameters.getRule().getMinimalPointBreakTime() + parameters.getRule().getBreakTime() - offset;
            }
        }
    }

    /**
     * Services get the new controller registered without a prior unregister; the listener gets the
     * new index.
     */
    private void currentGameChanged() {
        for (IService service : mServiceList) {
            service.register(mGameBundle.getCurrentController());
        }
        if(mListener != null) {
            mListener.onGameStarted(mGameBundle.getCurrentGame());
        }
    }

    /**
     * Only appends; the service is registered with a controller at the next setGameBundle or game
     * switch.
     */
    public void addService(IService service) {
        mServiceList.add(service);
    }

    /**
     * The services are dropped, but mGameBundle and the listener list stay in place.
     */
    public void unregisterAll() {
        for (IService service : mServiceList) {
            service.unregister();
        }
        mServiceList.clear();
        if(mGameControllerListenerList != null) {
            for (GameControllerListener listener : mGameControllerListenerList) {
                listener.destroy();
            }
        }
    }

    /**
     * Both getters tolerate a missing bundle, returning 0 games and index -1.
     */
    public int getGameCount() {
        return mGameBundle != null ? mGameBundle.getCountGames() : 0;
    }
    public int getCurrentGame() {
        return mGameBundle != null ? mGameBundle.getCurrentGame() : -1;
    }

    /**
     * It is a non-static inner class, so it uses the manager's mListener, mGameBundle and
     * startNextGame directly.
     */
    class GameControllerListener extends SimpleGameListener {

        private GameController mGameController;

        /**
         * The listener subscribes itself on construction; destroy is its only unsubscribe, and a
         * null controller is skipped in both.
         */
        public GameControllerListener(GameController gameController) {
            mGameController = gameController;
            if (mGameController != null) {
                mGameController.addGameListener(this);
            }
        }

        public void destroy() {
            if(mGameController != null) {
                mGameController.removeGameListener(this);
            }
        }

        @Override
        public void onRoundEnd(final int round, final int time, int scoreA, int scoreB) {
            // Posted with a 100 ms delay so the next game starts after this callback returns;
            // time becomes prevRoundTime for the break calculation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Unlike the delayed start in startNextGame, this runnable does not compare
                    // bundles, so it acts on whatever bundle is set when it runs.
                    startNextGame(time);
                }
            }, 100);

        }

        @Override
        public void onStateChange(IGameController.State state, IGameController.Period period) {
            // The base handling runs before the END check.
            super.onStateChange(state, period);
            // onGameEnded fires whenever the new state is END, reporting the current game index.
            if(state == IGameController.State.END && mListener != null) {
                mListener.onGameEnded(mGameBundle.getCurrentGame());
            }
        }
    }

}

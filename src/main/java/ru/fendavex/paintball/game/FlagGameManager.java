/*
 * Runs a sequence of flag games held in a GameBundle, one at a time, through one shared instance.
 * setGameBundle attaches a listener to every controller, calls
 * setStartBrakeTimeAfterRoundEnd(false) on each of them, disables all but the current one and
 * rebinds the registered services. startGame makes a game current, enables it and starts its
 * break. startNextGame stops the current game and starts the next unfinished one after a 4000 ms
 * pause. Services get each newly current controller, and the GameManagerListener hears of game
 * starts and, through the inner listener, of END states.
 */
package ru.fendavex.paintball.game;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.Logger;

public class FlagGameManager {

    private static final Logger log = Logger.get(FlagGameManager.class);

    /**
     * Created eagerly; the private constructor keeps it the only instance shared by every caller.
     */
    private static final FlagGameManager Instance = new FlagGameManager();

    private GameBundle<FlagGameParameters, FlagGameController> mGameBundle;
    private GameManager.GameManagerListener mListener;
    /**
     * Set by startGame and read here only for the debug log in calcBreakTime.
     */
    private int mPrevBreakTime;
    private List<IService> mServiceList = new ArrayList<>();
    /**
     * One listener per controller of the current bundle; null before the first setGameBundle.
     */
    private List<GameControllerListener> mGameControllerListenerList;

    /**
     * Holds a single listener; a later call replaces it.
     */
    public void setListener(GameManager.GameManagerListener listener) {
        this.mListener = listener;
    }

    /** Clears the listener only if it is still this one; a newer screen may have set its own. */
    public void removeListener(GameManager.GameManagerListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public static FlagGameManager getInstance() {
        return Instance;
    }

    private FlagGameManager() {

    }

    /**
     * The raw bundle must hold FlagGameControllers, since it is assigned unchecked. Old listeners
     * are detached first, so controllers of a replaced bundle stop reporting here.
     */
    public void setGameBundle(GameBundle gameBundle) {
        log.debug("setGameBundle [%s]", gameBundle);
        this.mGameBundle = gameBundle;
        if (mGameControllerListenerList != null) {
            for (GameControllerListener listener : mGameControllerListenerList) {
                listener.destroy();
            }
        }
        mGameControllerListenerList = new ArrayList<>();
        for (int i = 0; i < mGameBundle.getCountGames(); i++) {
            FlagGameController flagGameController = mGameBundle.getGameController(i);
            mGameControllerListenerList.add(new GameControllerListener(flagGameController));
            // Applied to every controller, current included, so the setting holds whichever game
            // later becomes current.
            flagGameController.setStartBrakeTimeAfterRoundEnd(false);
            if (i != mGameBundle.getCurrentGame()) {
                flagGameController.setEnable(false);
            }
        }

        // Each service is unregistered and then bound to the new bundle and its current
        // controller.
        for (IService service : mServiceList) {
            service.unregister();
            service.register(mGameBundle);
            service.register(mGameBundle.getCurrentController());
        }
    }

    public GameBundle getGameBundle() {
        return mGameBundle;
    }

    public void startGame(int game, int breakTime) {
        log.debug("start game %d with breakTime %d", game, breakTime);
        // The index must change first, since the calls below go through getCurrentController.
        mGameBundle.setCurrentGame(game);
        mPrevBreakTime = breakTime;
        mGameBundle.getCurrentController().setEnable(true);
        mGameBundle.getCurrentController().startNewBreakTime(breakTime);
        currentGameChanged();
    }

    /**
     * Returns with nothing changed when every game is finished; if the only unfinished game is the
     * current one, it restarts at once with its rule's break time.
     */
    public void startNextGame(int prevRoundTime) {

        final int prevGame = mGameBundle.getCurrentGame();
        final int nextGame = mGameBundle.getNextAvailableGame();
        if (nextGame == -1) {
            return;
        }

        if (nextGame != prevGame) {
            // stopGame acts on the current controller, which is still prevGame because the index
            // changes only in startGame.
            stopGame(prevGame);
            final int breakTime = calcBreakTime(prevRoundTime, nextGame);
            log.debug("calcBreakTime " + breakTime);
            // the next game starts after a short pause
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startGame(nextGame, breakTime);
                }
            }, 4000);
        } else {
            startGame(nextGame, mGameBundle.getGameParameters(nextGame).getRule().getBreakTime());
        }
    }

    /**
     * The argument is only logged; the call must precede any change of the current game.
     */
    private void stopGame(int game) {
        log.debug("stop game %d", game);
        mGameBundle.getCurrentController().setEnable(false);
        mGameBundle.getCurrentController().stop();
    }

    /**
     * Returns the given game's rule break time; the previous break and round times are logged.
     */
    private int calcBreakTime(int prevRoundTime, int game) {
        FlagGameParameters gameParameters = mGameBundle.getGameParameters(game);

        log.debug("prevBrakeTime " + mPrevBreakTime);
        log.debug("prevRoundTime " + prevRoundTime);

        return gameParameters.getRule().getBreakTime();
    }

    /**
     * Services get the new controller without an unregister here, and the listener gets the new
     * index.
     */
    private void currentGameChanged() {
        for (IService service : mServiceList) {
            service.register(mGameBundle.getCurrentController());
        }

        if (mListener != null) {
            mListener.onGameStarted(mGameBundle.getCurrentGame());
        }
    }

    public void addService(IService service) {
        mServiceList.add(service);
    }

    /**
     * Services are cleared after unregistering and must be added again.
     */
    public void unregisterAll() {
        for (IService service : mServiceList) {
            service.unregister();
        }
        mServiceList.clear();
    }

    /**
     * Returns 0 here, and getCurrentGame returns -1, while no bundle has been set.
     */
    public int getGameCount() {
        return mGameBundle != null ? mGameBundle.getCountGames() : 0;
    }

    public int getCurrentGame() {
        return mGameBundle != null ? mGameBundle.getCurrentGame() : -1;
    }


    /**
     * Bound to one controller until destroy detaches it.
     */
    class GameControllerListener extends SimpleGameListener {

        private FlagGameController mGameController;

        public GameControllerListener(FlagGameController gameController) {
            mGameController = gameController;
            if (gameController != null) {
                mGameController.addGameListener(this);

            }
        }

        public void destroy() {
            if (mGameController != null) {
                mGameController.removeGameListener(this);
            }
        }

        @Override
        public void onRoundEnd(int round, int time, int scoreA, int scoreB) {

        }

        @Override
        public void onStateChange(IGameController.State state, IGameController.Period period) {
            super.onStateChange(state, period);

            // Reports the bundle's current index, not this listener's own controller's index.
            if (state == IGameController.State.END && mListener != null) {
                mListener.onGameEnded(mGameBundle.getCurrentGame());
            }
        }
    }
}

/*
 * Runs a sequence of attack games held in a GameBundle, one at a time, through one shared
 * instance. setGameBundle attaches a listener to every controller, disables all but the current
 * one and rebinds the registered services. startGame makes a game current, enables it and starts
 * its break. startNextGame stops the current game and starts the next unfinished one after a 4000
 * ms pause. Services are handed each newly current controller, and the GameManagerListener hears
 * of game starts and, through the inner listener, of END states.
 */
package ru.fendavex.paintball.game;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.Logger;

public class AttackGameManager {

    private static final Logger log = Logger.get(AttackGameManager.class);

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance, so
     * every caller shares its bundle, listener and services.
     */
    private static final AttackGameManager Instance = new AttackGameManager();

    private GameBundle<AttackGameParameters, AttackGameController> mGameBundle;
    private GameManager.GameManagerListener mListener;
    /**
     * Set by startGame and read here only for the debug log in calcBreakTime.
     */
    private int mPrevBreakTime;
    private List<IService> mServiceList = new ArrayList<>();
    /**
     * One listener per controller of the current bundle; null until the first setGameBundle, then
     * rebuilt on each call.
     */
    private List<GameControllerListener> mGameControllerListenerList;

    /**
     * Holds a single listener, so a second call replaces the first.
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

    public static AttackGameManager getInstance() {
        return Instance;
    }

    private AttackGameManager() {

    }

    /**
     * The raw bundle is assigned unchecked, so it must hold AttackGameParameters and
     * AttackGameControllers, or a ClassCastException appears when a controller is read. Listeners
     * of the previous bundle are detached first, so its controllers stop reporting to this
     * manager.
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
        // With 3 games and current game 1, controllers 0 and 2 are disabled and 1 is left as it
        // was; all three get a listener.
        for (int i = 0; i < mGameBundle.getCountGames(); i++) {
            AttackGameController attackGameController = mGameBundle.getGameController(i);
            mGameControllerListenerList.add(new GameControllerListener(attackGameController));
            if (i != mGameBundle.getCurrentGame()) {
                attackGameController.setEnable(false);
            }
        }

        // Each service is unregistered before it gets the new bundle and its current controller,
        // so it is not left bound to the old ones.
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
        // The index must be set first, because the calls below reach the controller through
        // getCurrentController.
        mGameBundle.setCurrentGame(game);
        mPrevBreakTime = breakTime;
        mGameBundle.getCurrentController().setEnable(true);
        mGameBundle.getCurrentController().startNewBreakTime(breakTime);
        currentGameChanged();
    }

    /**
     * Returns with nothing changed when every game is finished; if the only unfinished game is the
     * current one, it is restarted at once with its rule's break time and not stopped.
     */
    public void startNextGame(int prevRoundTime) {

        final int prevGame = mGameBundle.getCurrentGame();
        final int nextGame = mGameBundle.getNextAvailableGame();
        if (nextGame == -1) {
            return;
        }

        if (nextGame != prevGame) {
            // stopGame acts on the current controller, which is still prevGame here because the
            // index changes only inside startGame.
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
     * The index argument is only logged; the call must come before the current game changes.
     */
    private void stopGame(int game) {
        log.debug("stop game %d", game);
        mGameBundle.getCurrentController().setEnable(false);
        mGameBundle.getCurrentController().stop();
    }

    /**
     * The result is the break time from the given game's rule; the other values only go to the
     * log.
     */
    private int calcBreakTime(int prevRoundTime, int game) {
        AttackGameParameters gameParameters = mGameBundle.getGameParameters(game);

        log.debug("prevBrakeTime " + mPrevBreakTime);
        log.debug("prevRoundTime " + prevRoundTime);

        return gameParameters.getRule().getBreakTime();
    }

    /**
     * Services are registered with the new controller without being unregistered here, and the
     * listener receives the index that is now current.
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
     * The services are dropped too, so they must be added again before they get the next bundle.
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
     * Bound to one controller until destroy detaches it, which setGameBundle does for the previous
     * set.
     */
    class GameControllerListener extends SimpleGameListener {

        private AttackGameController mGameController;

        public GameControllerListener(AttackGameController gameController) {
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

            // Reports the bundle's current index, not the index of this listener's own controller.
            if (state == IGameController.State.END && mListener != null) {
                mListener.onGameEnded(mGameBundle.getCurrentGame());
            }
        }
    }
}

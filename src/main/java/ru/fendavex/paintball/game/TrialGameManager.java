/*
 * Holds one process-wide state for a trial session: a bundle of trial games in which only the
 * current game is enabled and the rest are disabled. setGameBundle must be called before the game
 * methods, because those methods read the bundle without a null check. setGameBundle attaches a
 * listener to each controller and re-registers every added service. startGame and startNextGame
 * move the current index and give the new controller its break time, then notify the services and
 * the screen listener. Game endings reach the screen listener through the per-controller
 * listeners, and round ends are ignored here.
 */
package ru.fendavex.paintball.game;

import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.fendavex.paintball.Logger;

public class TrialGameManager {
    private static final Logger log = Logger.get(TrialGameManager.class);

    /**
     * The singleton is created eagerly, and the private constructor leaves getInstance as the only
     * way to reach it, so all callers share this state.
     */
    private static final TrialGameManager Instance = new TrialGameManager();

    private GameBundle<TrialGameParameters, TrialGameController> mGameBundle;
    private List<GameControllerListener> mGameControllerListenerList;
    private List<IService> mServiceList;
    private GameManager.GameManagerListener mListener;

    /**
     * The set keeps insertion order. TrialGameParameters defines no equals, so two entries count
     * as duplicates only when they are the same object. getSchedule returns this live set, so
     * callers edit it in place.
     */
    private Set<TrialGameParameters> mSchedule;
    private int mPrevBreakTime;

    public void setListener(GameManager.GameManagerListener listener) {
        mListener = listener;
    }

    /** Clears the listener only if it is still this one; a newer screen may have set its own. */
    public void removeListener(GameManager.GameManagerListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    private TrialGameManager() {
        mSchedule = new LinkedHashSet<>();
        mServiceList = new ArrayList<>();
    }

    public Set<TrialGameParameters> getSchedule() {
        return mSchedule;
    }

    public static TrialGameManager getInstance() {
        return Instance;
    }

    public void setGameBundle(GameBundle bundle) {
        log.debug("setGameBundle [%s]", bundle);
        // The old bundle's listeners are detached first, so controllers from a replaced bundle
        // stop reporting END to the screen listener.
        if (mGameControllerListenerList != null) {
            for (GameControllerListener gameControllerListener : mGameControllerListenerList) {
                gameControllerListener.destroy();
            }
        }
        this.mGameBundle = bundle;
        mGameControllerListenerList = new ArrayList<>();

        for (int i = 0; i < mGameBundle.getCountGames(); i++) {
            TrialGameController controller = mGameBundle.getGameController(i);
            mGameControllerListenerList.add(new GameControllerListener(controller));

            // Only the bundle's current game stays enabled. For example, with three games and
            // current game 1, controllers 0 and 2 are disabled.
            if (i != mGameBundle.getCurrentGame()) {
                controller.setEnable(false);
            }
        }

        // Each service drops its old registrations, then binds to the new bundle and to its
        // current controller.
        for (IService service : mServiceList) {
            service.unregister();
            service.register(mGameBundle);
            service.register(mGameBundle.getCurrentController());
        }
    }

    public GameBundle getGameBundle() {
        return mGameBundle;
    }

    public void startGame(final int game, int breakTime) {
        log.debug("start game %d with breakTime %d", game, breakTime);
        mGameBundle.setCurrentGame(game);

        mPrevBreakTime = breakTime;

        mGameBundle.getCurrentController().setEnable(true);
        mGameBundle.getCurrentController().startNewBreakTime(breakTime);

        currentGameChanged();
    }

    public void startNextGame(int prevRoundTime) {
        final int currentGame = mGameBundle.getCurrentGame();
        // A value of -1 means no game is available, and then nothing happens.
        final int nextGame = mGameBundle.getNextAvailableGame();

        if (nextGame != -1) {
            if (nextGame != currentGame) {
                stopGame(currentGame);

                final int breakTime = calcBreakTime(prevRoundTime, nextGame);

                log.debug("calcBreakTime " + breakTime);
                // The bundle is captured so the delayed start is dropped if setGameBundle replaces
                // the bundle during the 4000 ms wait. For example, with current game 0 and next
                // game 1 whose game break is 60, game 0 stops now and game 1 starts with 60 four
                // seconds later.
                final GameBundle bundle = mGameBundle;

                // The Handler binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bundle == mGameBundle) {
                            startGame(nextGame, breakTime);
                        }
                    }
                }, 4000);
            } else {
                // When the next game is the same game, it restarts at once with its rule's game
                // break, without being stopped and without the wait.
                final int breakTime = mGameBundle.getGameParameters(nextGame).getRule().getGameBreak();
                startGame(nextGame, breakTime);
            }
        }
    }

    private void stopGame(int game) {
        log.debug("stop game %d", game);
        mGameBundle.getCurrentController().setEnable(false);
        mGameBundle.getCurrentController().stop();
    }

    private int calcBreakTime(int prevRoundTime, int nextGame) {
        TrialGameParameters parametersFirst = mGameBundle.getGameParameters(nextGame);

        log.debug("prevBrakeTime " + mPrevBreakTime);
        log.debug("prevRoundTime " + prevRoundTime);

        // The result is only the next game's rule game break; prevRoundTime and mPrevBreakTime
        // appear only in the log.
        return parametersFirst.getRule().getGameBreak();
    }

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

    public void unregisterAll() {
        for (IService service : mServiceList) {
            service.unregister();
        }

        if (mGameControllerListenerList != null) {
            for (GameControllerListener gameControllerListener : mGameControllerListenerList) {
                gameControllerListener.destroy();
            }
        }

        // After this call, services must be added again with addService. The listener list is kept
        // and is destroyed again on the next setGameBundle.
        mServiceList.clear();
    }

    public int getGameCount() {
        return mGameBundle != null ? mGameBundle.getCountGames() : 0;
    }

    public int getCurrentGame() {
        return mGameBundle != null ? mGameBundle.getCurrentGame() : -1;
    }

    class GameControllerListener extends SimpleGameListener {

        private TrialGameController mGameController;

        public GameControllerListener(TrialGameController mGameController) {

            this.mGameController = mGameController;

            if (mGameController != null) {
                mGameController.addGameListener(this);
            }
        }

        public void destroy() {
            if (mGameController != null) {
                mGameController.removeGameListener(this);
            }
        }

        @Override
        public void onStateChange(IGameController.State state, IGameController.Period period) {
            super.onStateChange(state, period);

            // This reports the bundle's current game index, which is not necessarily the index of
            // this listener's own controller.
            if (state == IGameController.State.END) {
                if (mListener != null) {
                    mListener.onGameEnded(mGameBundle.getCurrentGame());
                }
            }
        }

        @Override
        public void onRoundEnd(int round, int time, int scoreA, int scoreB) {
        }
    }
}

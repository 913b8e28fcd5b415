/*
 * Runs an ultimate session as a process-wide singleton over a bundle of games, keeping only the
 * current game's controller enabled. setGameBundle must come first: it jumps to the next available
 * game, turns off each controller's own break after a round, and hooks a listener to each
 * controller. That listener drives the session, because a round end schedules startNextGame, which
 * stops the current game and starts the next one 4000 ms later with its rule's break time.
 * toNextGame switches games at once with no break, and each switch notifies the registered
 * services and the screen listener.
 */
package ru.fendavex.paintball.game;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.Logger;

public class UltimateGameManager {
    private static final Logger log = Logger.get(UltimateGameManager.class);

    private static final UltimateGameManager Instance = new UltimateGameManager();
    
    private GameBundle<UltimateGameParameters, UltimateGameController> mGameBundle;
    private List<GameControllerListener> mGameControllerListenerList;
    private List<IService> mServiceList;
    private GameManager.GameManagerListener mListener;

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

    public static UltimateGameManager getInstance() {
        return Instance;
    }
    
    private UltimateGameManager() {
        mServiceList = new ArrayList<>();
    }

    public void setGameBundle(GameBundle bundle) {
        log.debug("setGameBundle [%s]", bundle);
        // The new bundle is stored before the old listeners are destroyed. Each listener holds its
        // own controller, so the old ones are still detached from the right controllers.
        this.mGameBundle = bundle;
        if (mGameControllerListenerList != null) {
            for (GameControllerListener gameControllerListener : mGameControllerListenerList) {
                gameControllerListener.destroy();
            }
        }
        mGameControllerListenerList = new ArrayList<>();

        // A value of -1 means no game is available, and then the bundle's own current game is
        // kept.
        int activeGame = mGameBundle.getNextAvailableGame();
        
        if (activeGame > -1) {
            mGameBundle.setCurrentGame(activeGame);
        }
        
        for (int i = 0; i < mGameBundle.getCountGames(); i++) {
            UltimateGameController controller = mGameBundle.getGameController(i);
            mGameControllerListenerList.add(new GameControllerListener(controller));

            // Controllers are told not to start a break on their own after a round, because
            // onRoundEnd below schedules the next game and its break instead.
            controller.setStartBrakeTimeAfterRoundEnd(false);
            if (i != mGameBundle.getCurrentGame()) {
                controller.setEnable(false);
            }
        }

        for (IService service : mServiceList) {
            service.unregister();
            service.register(mGameBundle);
            service.register(mGameBundle.getCurrentController());
        }
    }

    public GameBundle<UltimateGameParameters, UltimateGameController> getGameBundle() {
        return mGameBundle;
    }

    public void startGame(final int game, int breakTime) {
        log.debug("start game %d with breakTime %d", game, breakTime);
        mGameBundle.setCurrentGame(game);

        mPrevBreakTime = breakTime;

        // Here, services and the listener hear of the switch before the controller is enabled and
        // its break starts; the trial manager does these steps the other way round.
        currentGameChanged();

        mGameBundle.getCurrentController().setEnable(true);
        mGameBundle.getCurrentController().startNewBreakTime(breakTime);
    }
    
    /**
     * Switches straight to the next available game without giving a break time. If the next game
     * is the current game, its controller is stopped and then enabled again.
     */
    public void toNextGame() {
        int prevGame = mGameBundle.getCurrentGame();
        int activeGame = mGameBundle.getNextAvailableGame();

        if (activeGame > -1) {
            mGameBundle.getGameController(prevGame).setEnable(false);
            mGameBundle.getGameController(prevGame).stop();

            mGameBundle.getGameController(activeGame).setEnable(true);
            mGameBundle.setCurrentGame(activeGame);

            currentGameChanged();
        }
    }

    public void startNextGame(int prevRoundTime) {
        final int currentGame = mGameBundle.getCurrentGame();
        final int nextGame = mGameBundle.getNextAvailableGame();

        if (nextGame != -1) {
            if (nextGame != currentGame) {
                stopGame(currentGame);

                final int breakTime = calcBreakTime(prevRoundTime, nextGame);

                log.debug("calcBreakTime " + breakTime);
                // The bundle is captured so a start posted before setGameBundle swapped bundles is
                // dropped. For example, with current game 2 and next game 3 whose break time is
                // 30, game 2 stops now and game 3 starts with 30 after 4000 ms.
                final GameBundle<UltimateGameParameters, UltimateGameController> bundle = mGameBundle;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bundle == mGameBundle) {
                            startGame(nextGame, breakTime);
                        }
                    }
                }, 4000);
            } else {
                // When the next game is the same game, it restarts at once with its rule's break
                // time.
                final int breakTime = mGameBundle.getGameParameters(nextGame).getRule().getBreakTime();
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
        UltimateGameParameters parametersFirst = mGameBundle.getGameParameters(nextGame);

        log.debug("prevBrakeTime " + mPrevBreakTime);
        log.debug("prevRoundTime " + prevRoundTime);

        // Only the next game's rule break time counts; prevRoundTime and mPrevBreakTime are only
        // logged.
        return parametersFirst.getRule().getBreakTime();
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

        // Services are forgotten here and must be added again. The listener list remains and is
        // destroyed again on the next setGameBundle.
        mServiceList.clear();

        if (mGameControllerListenerList != null) {
            for (GameControllerListener gameControllerListener : mGameControllerListenerList) {
                gameControllerListener.destroy();
            }
        }
    }

    public int getGameCount() {
        return mGameBundle != null ? mGameBundle.getCountGames() : 0;
    }
    
    public int getCurrentGame() {
        return mGameBundle != null ? mGameBundle.getCurrentGame() : -1;
    }

    class GameControllerListener extends SimpleGameListener {

        private UltimateGameController mGameController;

        public GameControllerListener(UltimateGameController mGameController) {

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
        public void onRoundEnd(int round, final int time, int scoreA, int scoreB) {
            // The call is posted rather than made directly, so startNextGame, which stops this
            // controller, runs only after this callback has returned. The round time reaches
            // calcBreakTime only to be logged.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startNextGame(time);
                }
            }, 100);
        }

        @Override
        public void onStateChange(IGameController.State state, IGameController.Period period) {
            super.onStateChange(state, period);

            // This reports the bundle's current game index, which may differ from the index of
            // this listener's controller.
            if (state == IGameController.State.END) {
                if (mListener != null) {
                    mListener.onGameEnded(mGameBundle.getCurrentGame());
                }
            }
        }
    }
}

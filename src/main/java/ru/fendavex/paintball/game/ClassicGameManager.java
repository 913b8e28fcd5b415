/*
 * Manages a bundle of classic games as one shared instance. setGameBundle disables every
 * controller except the current one and rebinds the registered services. startGame makes a game
 * current, enables it, starts its break, hands the controller to the services and tells the
 * listener. No listeners are attached to the controllers and there is no next-game step, so game
 * ends are not reported from here.
 */
package ru.fendavex.paintball.game;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.Logger;

public class ClassicGameManager {

    private static final Logger log = Logger.get(ClassicGameManager.class);

    /**
     * Created eagerly; the private constructor keeps it the only instance, so every caller shares
     * its state.
     */
    private static final ClassicGameManager Instance = new ClassicGameManager();

    private GameBundle<ClassicGameParameters, ClassicGameController> mGameBundle;
    private GameManager.GameManagerListener mListener;
    /**
     * Written by startGame; not read anywhere in this class.
     */
    private int mPrevBreakTime;
    private List<IService> mServiceList = new ArrayList<>();

    public void setListener(GameManager.GameManagerListener listener) {
        this.mListener = listener;
    }

    /** Clears the listener only if it is still this one; a newer screen may have set its own. */
    public void removeListener(GameManager.GameManagerListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public static ClassicGameManager getInstance() {
        return Instance;
    }

    private ClassicGameManager() {

    }

    /**
     * The raw bundle is assigned unchecked, so it must hold ClassicGameControllers, or a
     * ClassCastException appears in the loop below.
     */
    public void setGameBundle(GameBundle gameBundle) {
        log.debug("setGameBundle [%s]", gameBundle);
        this.mGameBundle = gameBundle;
        for (int i = 0; i < mGameBundle.getCountGames(); i++) {
            ClassicGameController controller = mGameBundle.getGameController(i);
            if (i != mGameBundle.getCurrentGame()) {
                controller.setEnable(false);
            }
        }

        // Services drop their old bindings before they get the new bundle and its current
        // controller.
        for (IService service : mServiceList) {
            service.unregister();
            service.register(mGameBundle);
            service.register(mGameBundle.getCurrentController());
        }
    }

    public GameBundle<ClassicGameParameters, ClassicGameController> getGameBundle() {
        return mGameBundle;
    }

    public void startGame(int game, int breakTime) {
        log.debug("start game %d with breakTime %d", game, breakTime);
        // The index is set before getCurrentController is used, so the calls below act on the
        // chosen game.
        mGameBundle.setCurrentGame(game);
        mPrevBreakTime = breakTime;
        mGameBundle.getCurrentController().setEnable(true);
        mGameBundle.getCurrentController().startNewBreakTime(breakTime);
        currentGameChanged();
    }

    /**
     * Private and not called in this class; it acts on the current controller whatever index is
     * passed.
     */
    private void stopGame(int game) {
        log.debug("stop game %d", game);
        mGameBundle.getCurrentController().setEnable(false);
        mGameBundle.getCurrentController().stop();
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

    /**
     * Services are also cleared, so they must be added again after this.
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
}

/*
 * Pairs a list of game parameters with a list of controllers by index and tracks which index is
 * current. addGame appends to both lists together, which keeps index i pointing at matching
 * entries. getNextAvailableGame walks the controllers cyclically after the current index to pick
 * the next unfinished game.
 */
package ru.fendavex.paintball.game;

import java.util.ArrayList;
import java.util.List;

public class GameBundle<X, Y extends IGameController> {
    /**
     * Starts at 0 and is not range-checked, so getCurrentController throws on an empty bundle or
     * an index out of range.
     */
    private int mCurrentGame;
    private List<X> mGameParameters;
    private List<Y> mGameControllerList;

    public GameBundle() {
        mGameParameters = new ArrayList<>();
        mGameControllerList = new ArrayList<>();
    }

    /**
     * Returns the live list; adding to it directly breaks the pairing with the controllers.
     */
    public List<X> getGameParameters() {
        return mGameParameters;
    }

    public List<Y> getGameControllerList() {
        return mGameControllerList;
    }

    public void setCurrentGame(int value) {
        mCurrentGame = value;
    }

    public int getCurrentGame() {
        return mCurrentGame;
    }

    public void addGame(X parameters, Y controller) {
        mGameParameters.add(parameters);
        mGameControllerList.add(controller);
    }

    /**
     * Counts the controllers, which equals the parameter count while only addGame adds.
     */
    public int getCountGames() {
        return mGameControllerList.size();
    }

    public Y getCurrentController() {
        return mGameControllerList.get(mCurrentGame);
    }

    public Y getGameController(int index) {
        return mGameControllerList.get(index);
    }

    public X getGameParameters(int index) {
        return mGameParameters.get(index);
    }

    // Searches cyclically after the current game for one that is not finished
    public int getNextAvailableGame() {
        // With 3 games, current 1 and game 2 finished, it checks 2, then 0, and returns 0 if that
        // one is unfinished. The current game is checked last, and -1 means every game is
        // finished; an empty bundle also gives -1 without entering the loop.
        int count = getCountGames();
        int lastGame = getCurrentGame();
        while (count > 0) {
            lastGame = (lastGame + 1) % getCountGames();
            count--;
            if (!getGameController(lastGame).isFinished()) {
                return lastGame;
            }
        }

        return -1;
    }

}

/*
 * Registers against a GameBundle or an IGameController, and unregisters.
 */
package ru.fendavex.paintball.game;

public interface IService
{
    void register(GameBundle gameBundle);
    void register(IGameController gameController);
    void unregister();
}

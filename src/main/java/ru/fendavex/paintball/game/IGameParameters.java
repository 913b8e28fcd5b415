/*
 * Exposes the game and tour identifiers; GameParameters implements it.
 */
package ru.fendavex.paintball.game;

public interface IGameParameters
{
    String getGameId();
    String getTourId();
}

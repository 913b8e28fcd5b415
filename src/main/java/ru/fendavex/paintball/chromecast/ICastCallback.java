package ru.fendavex.paintball.chromecast;

/**
 * Told when a cast receiver gets connected, so the caster can send it the whole current state.
 */
public interface ICastCallback {
    void onConnected();
}

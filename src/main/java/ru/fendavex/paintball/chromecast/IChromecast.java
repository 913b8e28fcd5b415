package ru.fendavex.paintball.chromecast;

import androidx.mediarouter.media.MediaRouteSelector;

/**
 * The cast connection of the main activity: the route selector for the cast button, the callback
 * held while the activity is started, and the messages sent to the connected receiver.
 */
public interface IChromecast {
    MediaRouteSelector getMediaRouteSelector();

    void registerCallback();

    void unregisterCallback();

    void setCastCallback(ICastCallback callback);

    void sendCastMessage(String json);
}

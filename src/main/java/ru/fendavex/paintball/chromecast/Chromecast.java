package ru.fendavex.paintball.chromecast;

import android.content.Context;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import ru.fendavex.paintball.Logger;

/**
 * Casts through the Cast framework. The cast button (a MediaRouteActionProvider with
 * getMediaRouteSelector()) lets the user pick a device; the framework then starts a session with
 * the receiver application APP_ID, and every message goes to that session on NAMESPACE.
 * <p>
 * Where the framework is not available (no Google Play services) there is no CastContext: the
 * selector still works, no session ever starts and messages are dropped.
 */
public class Chromecast implements IChromecast {
    private static final Logger log = Logger.get(Chromecast.class);

    /**
     * The receiver application started on the cast device.
     */
    static final String APP_ID = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID;

    /**
     * The channel on which the scoreboard JSON is sent.
     */
    static final String NAMESPACE = "urn:x-cast:ru.fendavex.paintball";

    private final MediaRouteSelector mMediaRouteSelector;
    private CastContext mCastContext;
    private CastSession mCastSession;
    private ICastCallback mCastCallback;

    final SessionListener mSessionListener = new SessionListener();

    public Chromecast(Context context) {
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(APP_ID))
                .build();

        try {
            mCastContext = CastContext.getSharedInstance(context);
        } catch (RuntimeException e) {
            // No Cast framework on this device: the app carries on without sessions.
            log.warn(e, "Cast framework not available");
        }
    }

    @Override
    public MediaRouteSelector getMediaRouteSelector() {
        return mMediaRouteSelector;
    }

    @Override
    public void registerCallback() {
        if (mCastContext == null) return;

        SessionManager sessionManager = mCastContext.getSessionManager();
        // A session that started before this instance listened (e.g. the activity was recreated
        // while casting) is taken over as it is.
        mCastSession = sessionManager.getCurrentCastSession();
        sessionManager.addSessionManagerListener(mSessionListener, CastSession.class);
    }

    @Override
    public void unregisterCallback() {
        if (mCastContext == null) return;

        // The session itself is kept, so the receiver is still updated while the activity is
        // stopped.
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionListener, CastSession.class);
    }

    @Override
    public void setCastCallback(ICastCallback callback) {
        mCastCallback = callback;
    }

    @Override
    public void sendCastMessage(String json) {
        if (mCastSession != null) {
            mCastSession.sendMessage(NAMESPACE, json);
        }
    }

    private void onConnected(CastSession session) {
        mCastSession = session;
        if (mCastCallback != null) {
            mCastCallback.onConnected();
        }
    }

    private void onDisconnected(CastSession session) {
        if (mCastSession == session) {
            mCastSession = null;
        }
    }

    class SessionListener implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            onConnected(session);
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            log.warn("Cast session failed to start: %d", error);
        }

        @Override
        public void onSessionEnding(CastSession session) {
            onDisconnected(session);
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            onDisconnected(session);
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            onConnected(session);
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }
    }
}

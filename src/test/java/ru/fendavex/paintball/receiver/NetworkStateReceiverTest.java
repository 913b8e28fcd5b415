/*
 * Checks that a tournament result saved while offline is uploaded once connectivity returns. The
 * app starts with no active network, a game is saved, and the upload log must not mention it yet.
 * Then Wi-Fi is made active and the connectivity broadcast is sent, and the test waits until the
 * log has both the result and the match update.
 */
package ru.fendavex.paintball.receiver;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {
    @Test
    public void backOnlineThePendingResultIsUploaded() throws Exception {
        Context context = PaintBallApp.getContext();
        ShadowConnectivityManager connectivity = Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(null);   // offline: the upload on start has nothing to do
        TestSupport.startMain();
        GameHistory result = new GameHistory("G15", "REDS", "BLUES", System.currentTimeMillis());
        result.setType(PrefUtils.Mode.Xball.getCode());
        result.setTournamentCode("PB1");
        new GameHistoryDao().save(result, null);
        TestSupport.idle();
        // Proves the save alone does not upload anything while there is no network.
        assertFalse(uploads().contains("G15"));

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        connectivity.setActiveNetworkInfo(wifi);
        // The active network is set first, so a receiver that queries ConnectivityManager sees
        // Wi-Fi, and the broadcast carries the same info as an extra.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        TestSupport.waitFor("result and match update uploaded", () -> {
            String uploads = uploads();
            // The result is keyed by matchId and the match update by id; both must arrive for game
            // G15.
            return uploads.contains("\"matchId\":\"G15\"") && uploads.contains("\"id\":\"G15\"");
        });
    }

    private static String uploads() {
        try {
            return TestSupport.standIn("/standin/uploads");
        } catch (Exception e) {
            // Turns any failure into an unchecked exception, so uploads() declares none.
            throw new IllegalStateException(e);
        }
    }
}

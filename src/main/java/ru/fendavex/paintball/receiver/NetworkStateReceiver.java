/*
 * Turns connectivity broadcasts into a ConnectivityEvent on the default EventBus. The event
 * carries true only when the broadcast's network info reports CONNECTED.
 */
package ru.fendavex.paintball.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.greenrobot.event.EventBus;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.events.ConnectivityEvent;

public class NetworkStateReceiver extends BroadcastReceiver {
    private static final Logger log = Logger.get(NetworkStateReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        log.debug("Network connectivity change");
        // A broadcast without extras is logged but posts no event.
        if (intent.getExtras() != null) {
            boolean networkConnection = false;
            NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                log.info("Network " + ni.getTypeName() + " connected");
                networkConnection = true;
            } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                log.info("There's no network connectivity");
            }

            EventBus.getDefault().post(new ConnectivityEvent(networkConnection));
        }
    }
}

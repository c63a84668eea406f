/*
 * Listens for connectivity broadcasts and posts a ConnectivityChangeEvent on the app's event bus
 * whenever the active network is settled as connected or disconnected.
 */
package de.beltarix.vimcar.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;

import de.beltarix.vimcar.di.DI;

import timber.log.Timber;

/**
 * Notifies network changes, i.e. connecting and disconnecting, through the event bus.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("Got intent: " + intent);
        // Reads the current state from ConnectivityManager rather than from the intent.
        NetworkInfo.State currentState = getState(context);
        // With no active network, getState returns DISCONNECTED.
        if (currentState != null) {
            switch (currentState) {
                // Only these two settled states post; transient ones such as CONNECTING or
                // SUSPENDED fall to default and are dropped, so each broadcast yields at most one
                // event.
                case CONNECTED:
                case DISCONNECTED:
                    Timber.d("Sending event: " + ConnectivityChangeEvent.class.getSimpleName());
                    // The event carries no state, so listeners have to query connectivity
                    // themselves.
                    DI.from(context).bus().post(new ConnectivityChangeEvent());
                    break;
                default:
                    break;
            }
        }
    }

    @Nullable
    private NetworkInfo.State getState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null ? netInfo.getState() : NetworkInfo.State.DISCONNECTED;
    }

}

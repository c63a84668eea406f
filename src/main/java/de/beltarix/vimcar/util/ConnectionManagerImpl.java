/*
 * Answers the connectivity check using the system ConnectivityManager, which is looked up once in
 * the constructor.
 */
package de.beltarix.vimcar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionManagerImpl implements ConnectionManager {

    private final ConnectivityManager connectivityManager;

    public ConnectionManagerImpl(final Context applicationContext) {
        connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean isConnected() {
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

}

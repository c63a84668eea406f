/*
 * Fragment that adds the server connector and its own connection manager field, both taken from
 * the host activity's DI when the fragment attaches.
 */
package de.beltarix.vimcar;

import android.app.Activity;

import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.util.ConnectionManager;

/**
 * Fragment with access to the server connector and the connection manager.
 */
public class ServerAccessingFragment extends BeltarixFragment {
    protected ServerConnector serverConnector;
    /**
     * Declares a field with the same name as the one in BeltarixFragment, so this class's code
     * uses this field; both are set from the same DI call.
     */
    protected ConnectionManager connectionManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.serverConnector = DI.from(activity).serverConnector();
        this.connectionManager = DI.from(activity).connectionManager();
    }
}

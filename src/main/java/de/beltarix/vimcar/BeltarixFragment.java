/*
 * Base fragment that pulls shared services from DI when it attaches, checks in onActivityCreated
 * that storage was obtained, and keeps the bus registered only between onResume and onPause. On
 * destroy it removes a LocalBus from LocalBusRegistry.
 */
package de.beltarix.vimcar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.squareup.otto.Bus;

import de.beltarix.vimcar.datamanager.DataManager;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.util.ConnectionManager;
import de.beltarix.vimcar.util.LocalBus;
import de.beltarix.vimcar.util.LocalBusRegistry;
import de.beltarix.vimcar.util.routing.Route;

public abstract class BeltarixFragment extends Fragment {
    protected Bus bus;
    protected Route route;
    protected LocalStorage storage;
    protected DataManager dataManager;
    protected ConnectionManager connectionManager;

    /**
     * Services come from the host activity's DI, so they are available from attach onward.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.bus = DI.from(activity).bus();
        this.route = DI.from(activity).route();
        this.storage = DI.from(activity).localStorage();
        this.dataManager = DI.from(activity).dataManager();
        this.connectionManager = DI.from(activity).connectionManager();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fails fast if DI gave no storage; subclasses can then use storage without null checks.
        if (storage == null) {
            throw new IllegalStateException("Failed to get storage service");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; unregistered in onPause before super so no events arrive
        // while paused.
        bus.register(this);
    }

    @Override
    public void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Only a LocalBus is removed from the registry; any other bus is left alone.
        if (bus instanceof LocalBus) {
            LocalBusRegistry.unregisterBus(((LocalBus) bus));
        }
        super.onDestroy();
    }
}

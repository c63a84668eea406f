/*
 * Abstract DialogFragment that fills bus and dataManager from DI when attached. Subclasses may use
 * them from onAttach on, but not before.
 */
package de.beltarix.vimcar;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

import com.squareup.otto.Bus;

import de.beltarix.vimcar.datamanager.DataManager;
import de.beltarix.vimcar.di.DI;

/**
 * Base for dialogs that post events or change data. Like BeltarixFragment it takes its
 * dependencies from the application component when attached.
 */
public abstract class BeltarixDialogFragment extends DialogFragment {
    protected Bus bus;
    protected DataManager dataManager;

    /**
     * Dependencies are resolved on attach and are null before then.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields are reassigned on every attach, from what DI.from returns for that activity.
        this.bus = DI.from(activity).bus();
        this.dataManager = DI.from(activity).dataManager();
    }
}

/*
 * Drawer screen that places a fresh SettingsFragment in the drawer layout's container each time it
 * is created. refresh does nothing.
 */
package de.beltarix.vimcar.settings;

import android.os.Bundle;

import com.vimcar.spots.R;

import de.beltarix.vimcar.drawer.DrawerActivity;

/**
 * Drawer screen that hosts the settings. SettingsFragment is a platform PreferenceFragment, so it
 * goes through the platform fragment manager.
 */
public class SettingsActivity extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragmentContainer id comes from activity_drawer, so the layout is set before the
        // fragment is placed.
        setContentView(R.layout.activity_drawer);

        // replace rather than add, so a fragment restored into the container after recreation is
        // swapped out instead of stacked.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainer, new SettingsFragment())
                .commit();
    }

    @Override
    protected void refresh() {
        // not required
    }
}

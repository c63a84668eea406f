/*
 * Drawer activity that hosts ReasonListFragment under a fixed tag and asks it before handling the
 * back key.
 */
package de.beltarix.vimcar.contactsreasons.reason;

import android.os.Bundle;

import com.vimcar.spots.R;

import de.beltarix.vimcar.drawer.DrawerActivity;

public class ReasonsActivity extends DrawerActivity {

    private static final String TAG_FRAGMENT = "REASONS_FRAGMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);

        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new ReasonListFragment(), TAG_FRAGMENT).commit();
    }

    @Override
    protected void refresh() {
        // not required
    }

    @Override
    public void onBackPressed() {
        // Found by the tag used in onCreate; back goes ahead only when the fragment reports that
        // no field had to lose focus first.
        ReasonListFragment fragment = (ReasonListFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (fragment.allowBackPressed()) {
            super.onBackPressed();
        }
    }

}

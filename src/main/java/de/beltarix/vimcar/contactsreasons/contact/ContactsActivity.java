/*
 * Shows the contact list inside the drawer layout by placing a ContactListFragment in its fragment
 * container.
 */
package de.beltarix.vimcar.contactsreasons.contact;

import android.os.Bundle;

import com.vimcar.spots.R;

import de.beltarix.vimcar.contactsreasons.contact.list.ContactListFragment;
import de.beltarix.vimcar.drawer.DrawerActivity;

/**
 * This {@link android.app.Activity} shows a list of contacts.
 */
public class ContactsActivity extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);

        // Runs on every creation, including re-creation from saved state, so a new
        // ContactListFragment replaces whatever the container held.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainer, new ContactListFragment())
                .commit();
    }

    /**
     * Does nothing here; the contact list is shown through the fragment.
     */
    @Override
    protected void refresh() {

    }
}

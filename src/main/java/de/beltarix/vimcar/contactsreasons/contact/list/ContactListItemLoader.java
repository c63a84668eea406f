/*
 * Loads contacts off the main thread for a LoaderManager, from app storage, the device address
 * book or both, and returns them sorted with ContactListItemComparator. loadInBackground fills a
 * single list according to the chosen source. For Both, it skips address-book rows whose display
 * name equals a stored contact's name. The last result is kept in cachedContacts, so
 * onStartLoading can redeliver it immediately and reload only when nothing is cached or the
 * content has changed. onReset cancels any running load and drops that cache.
 */
package de.beltarix.vimcar.contactsreasons.contact.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import de.beltarix.vimcar.contactsreasons.contact.ContactViewModel;
import de.beltarix.vimcar.localstorage.ContactsStorage;
import de.beltarix.vimcar.model.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ContactListItemLoader extends AsyncTaskLoader<List<ContactViewModel>> {

    private final ContactsStorage contactsStorage;
    private final ContactsSource contactsSource;
    private final Comparator<ContactViewModel> contactsComparator;

    /**
     * The last result passed to deliverResult; null means nothing has been loaded yet or the
     * loader was reset.
     */
    private List<ContactViewModel> cachedContacts;

    public ContactListItemLoader(Context context, ContactsStorage contactsStorage, ContactsSource contactsSource) {
        super(context);

        this.contactsStorage = contactsStorage;
        this.contactsSource = contactsSource;

        // Built once per loader, so its collator keeps the default locale that was active at
        // construction.
        this.contactsComparator = new ContactListItemComparator();
    }

    @Override
    public List<ContactViewModel> loadInBackground() {
        List<ContactViewModel> listItems = new ArrayList<>();
        switch (contactsSource) {
            case Local:
                fillFromLocalStorage(listItems);
                break;
            case System:
                fillFromAddressBook(listItems);
                break;
            case Both:
                fillFromLocalStorage(listItems);
                // The order matters: stored items must already be in the list, because duplicates
                // are detected against the names found there.
                fillFromAddressBookExcludingDuplicates(listItems);
                break;
            default:
                throw new IllegalArgumentException("Unknown contact source: " + contactsSource.name());
        }
        // Sorting happens after all sources are merged, so the query itself needs no sort order.
        Collections.sort(listItems, contactsComparator);
        return listItems;
    }

    private void fillFromLocalStorage(List<ContactViewModel> listItems) {
        List<Contact> allContacts = contactsStorage.readAll();
        for (Contact contact : allContacts) {
            ContactViewModel item = new ContactViewModel(contact);
            listItems.add(item);
        }
    }

    private void fillFromAddressBook(List<ContactViewModel> listItems) {
        // Column indexes follow the projection in getAddressBookCursor: 0 is the id, 1 the lookup
        // key, 2 the display name and 3 the thumbnail URI.
        Cursor cursor = getAddressBookCursor();
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
        // runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String name = cursor.getString(2);
            ContactViewModel contactViewModel = new ContactViewModel();
            contactViewModel.setName(name);
            String thumbUriString = cursor.getString(3);
            // Contacts without a photo leave the thumbnail unset instead of holding an empty URI.
            if (!TextUtils.isEmpty(thumbUriString)) {
                Uri thumbUri = Uri.parse(thumbUriString);
                contactViewModel.setPhotoThumbnail(thumbUri);
            }
            long contactId = cursor.getLong(0);
            String lookUpKey = cursor.getString(1);
            // The lookup URI ends with the contact id; ContactsAdapter later parses that id back
            // out to query the company.
            Uri lookUpUri = ContactsContract.Contacts.getLookupUri(contactId, lookUpKey);
            contactViewModel.setContactLookUpUri(lookUpUri);
            listItems.add(contactViewModel);
            cursor.moveToNext();
        }
        cursor.close();
    }



    private void fillFromAddressBookExcludingDuplicates(List<ContactViewModel> listItems) {
        // Build a set of the cached names in order to exclude dupes below
        HashSet<String> localNames = new HashSet<>();
        for (ContactViewModel listItem : listItems) {
            // Matching is by exact string equality. Example: a stored "Anna Meier" hides an
            // address-book "Anna Meier", but not "anna meier".
            localNames.add(listItem.getName());
        }

        Cursor cursor = getAddressBookCursor();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String displayName = cursor.getString(2);
            if (!localNames.contains(displayName)) {
                ContactViewModel contactViewModel = new ContactViewModel();
                contactViewModel.setName(displayName);
                String thumbUriString = cursor.getString(3);
                if (!TextUtils.isEmpty(thumbUriString)) {
                    Uri thumbUri = Uri.parse(thumbUriString);
                    contactViewModel.setPhotoThumbnail(thumbUri);
                }
                long contactId = cursor.getLong(0);
                String lookUpKey = cursor.getString(1);
                Uri lookUpUri = ContactsContract.Contacts.getLookupUri(contactId, lookUpKey);
                contactViewModel.setContactLookUpUri(lookUpUri);

                listItems.add(contactViewModel);
            }
            cursor.moveToNext();
        }
        cursor.close();
    }

    private Cursor getAddressBookCursor() {
        String[] PROJECTION =
                {
                        ContactsContract.Contacts._ID, // 0
                        ContactsContract.Contacts.LOOKUP_KEY, // 1
                        ContactsContract.Contacts.DISPLAY_NAME, // 2
                        ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, // 3
                };

        // Restricts the query to contacts in visible groups.
        String selection = "in_visible_group=1";
        String sortOrder = null;

        return getContext().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                PROJECTION,
                selection,
                null,
                sortOrder);

    }

    @Override
    public void deliverResult(List<ContactViewModel> contacts) {
        // A result that arrives after a reset is released at once; isStarted is false then, so it
        // is not delivered either.
        if (isReset() && contacts != null) {
            onReleaseResources(contacts);
        }
        List<ContactViewModel> oldContacts = contacts;
        this.cachedContacts = contacts;

        // Results are delivered only while the loader is started; otherwise they wait in
        // cachedContacts until onStartLoading.
        if (isStarted()) {
            super.deliverResult(contacts);
        }

        if (oldContacts != null) {
            onReleaseResources(oldContacts);
        }
    }


    @Override
    protected void onStartLoading() {
        // Cached data is shown immediately, and a fresh load still runs if content changed since
        // then or if nothing was cached.
        if (cachedContacts != null) {
            deliverResult(cachedContacts);
        }
        if (takeContentChanged() || cachedContacts == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Stopping cancels any running load but keeps cachedContacts for the next start.
        cancelLoad();
    }

    @Override
    public void onCanceled(List<ContactViewModel> contacts) {
        super.onCanceled(contacts);
        onReleaseResources(contacts);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any load in progress before the cache is cleared, so the next start loads from
        // scratch.
        onStopLoading();
        if (cachedContacts != null) {
            onReleaseResources(cachedContacts);
            cachedContacts = null;
        }
    }

    /**
     * A hook for freeing resources held by a result; these lists hold nothing to free.
     */
    @SuppressWarnings("UnusedParameters")
    protected void onReleaseResources(List<ContactViewModel> contacts) {
        // no op
    }


    /**
     * Local reads app storage only, System reads the address book only, and Both reads storage
     * plus the address-book entries whose names are not already present.
     */
    public static enum ContactsSource {
        Local, System, Both
    }
}

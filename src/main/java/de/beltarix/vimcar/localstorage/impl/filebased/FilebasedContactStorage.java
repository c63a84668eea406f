/*
 * Stores contacts keyed by server id through the file-backed store with its in-memory cache,
 * adding nothing.
 */
package de.beltarix.vimcar.localstorage.impl.filebased;

import de.beltarix.vimcar.localstorage.ContactsStorage;
import de.beltarix.vimcar.model.Contact;

public class FilebasedContactStorage extends FilebasedCrudStorage<Contact> implements ContactsStorage {

    public FilebasedContactStorage(ObjectPreferenceStorage<Contact> objectStorage) {
        super(objectStorage);
    }

}

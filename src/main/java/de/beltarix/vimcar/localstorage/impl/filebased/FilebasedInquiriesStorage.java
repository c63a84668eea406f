/*
 * Stores odometer inquiries keyed by server id through the file-backed store with its in-memory
 * cache, unchanged.
 */
package de.beltarix.vimcar.localstorage.impl.filebased;

import de.beltarix.vimcar.localstorage.InquiriesStorage;
import de.beltarix.vimcar.model.OdometerInquiry;

public class FilebasedInquiriesStorage extends FilebasedCrudStorage<OdometerInquiry> implements InquiriesStorage {

    public FilebasedInquiriesStorage(ObjectPreferenceStorage<OdometerInquiry> objectStorage) {
        super(objectStorage);
    }

}

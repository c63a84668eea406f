/*
 * Stores reasons like the generic store but returns them sorted, and its create never overwrites a
 * reason whose id is already stored.
 */
package de.beltarix.vimcar.localstorage.impl.filebased;

import de.beltarix.vimcar.localstorage.ReasonsStorage;
import de.beltarix.vimcar.model.Reason;
import de.beltarix.vimcar.model.utils.ReasonComparators;

import java.util.Collections;
import java.util.List;

public class FilebasedReasonStorage extends FilebasedCrudStorage<Reason> implements ReasonsStorage {

    public FilebasedReasonStorage(ObjectPreferenceStorage<Reason> objectStorage) {
        super(objectStorage);
    }

    @Override
    synchronized public List<Reason> readAll() {

        List<Reason> reasons = super.readAll();

        // Sorting in place does not disturb the cache, because the base readAll always returns a
        // list separate from the map.
        Collections.sort(reasons, new ReasonComparators.AscendingReasonComparator());

        return reasons;
    }

    @Override
    synchronized public void create(Reason item) {
        // A known id leaves the stored reason untouched. Changing it requires update or
        // createOrUpdate.
        if (!contains(item.getServerId())) {
            super.create(item);
        }
    }

}

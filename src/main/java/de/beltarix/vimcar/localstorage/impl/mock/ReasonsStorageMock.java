/*
 * Reason store that returns reasons sorted and skips creating a reason equal to one already
 * stored.
 */
package de.beltarix.vimcar.localstorage.impl.mock;

import de.beltarix.vimcar.localstorage.ReasonsStorage;
import de.beltarix.vimcar.model.Reason;
import de.beltarix.vimcar.model.utils.ReasonComparators;

import java.util.Collections;
import java.util.List;

public class ReasonsStorageMock extends AbstractCrudStorageMock<Reason> implements ReasonsStorage {

    /**
     * Sorts the fresh copy from super.readAll, so the map itself is left as it was.
     */
    @Override
    public synchronized List<Reason> readAll() {
        List<Reason> result = super.readAll();
        Collections.sort(result, new ReasonComparators.AscendingReasonComparator());
        return result;
    }

    @Override
    public synchronized void create(Reason item) {
        // containsValue compares each stored value with equals; update and createOrUpdate do not
        // make this check.
        if (!storage.containsValue(item)) {
            super.create(item);
        }
    }

}

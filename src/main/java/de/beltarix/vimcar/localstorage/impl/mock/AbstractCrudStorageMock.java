/*
 * Keeps entities in a HashMap keyed by each item's server id. create, createOrUpdate, update and
 * bulkUpdate are all plain puts, so an item whose id is already present replaces the stored one.
 * Subclasses only have to name the entity type.
 */
package de.beltarix.vimcar.localstorage.impl.mock;

import de.beltarix.vimcar.localstorage.util.CrudStorage;
import de.beltarix.vimcar.model.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public abstract class AbstractCrudStorageMock<T extends Entity>
        implements CrudStorage<T> {

    /**
     * Subclasses query this map directly; its iteration order is that of HashMap and is
     * unspecified.
     */
    protected final Map<Long, T> storage = new HashMap<>();

    @Override
    public synchronized void create(T item) {
        long id = item.getServerId();
        storage.put(id, item);
    }

    @Override
    public synchronized void createOrUpdate(T item) {
        long id = item.getServerId();
        storage.put(id, item);
    }

    @Override
    public int size() {
        return storage.size();
    }

    /**
     * Returns a new ArrayList of the values, so callers can sort or change it without touching the
     * map.
     */
    @Override
    public synchronized List<T> readAll() {

        Timber.v("array copy size " + size());
        return new ArrayList<>(storage.values());
    }

    @Override
    public synchronized T read(long id) {
        // Yields null when no item has this id.
        return storage.get(id);
    }

    @Override
    public synchronized void update(T item) {
        storage.put(item.getServerId(), item);
    }

    @Override
    public synchronized void delete(long id) {
        storage.remove(id);
    }

    @Override
    public synchronized void deleteAll() {
        storage.clear();
    }

    /**
     * Clearing first means only the given items remain afterwards; an empty list leaves the store
     * empty.
     */
    @Override
    public void replaceAll(List<T> items) {
        storage.clear();
        bulkUpdate(items);
    }

    @Override
    public void bulkUpdate(List<T> items) {
        for (T item : items) {
            storage.put(item.getServerId(), item);
        }
    }
}

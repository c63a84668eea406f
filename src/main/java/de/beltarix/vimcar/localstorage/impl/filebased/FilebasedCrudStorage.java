/*
 * Keeps entities keyed by server id in a preference-backed file and mirrors them in an in-memory
 * map. Every write goes to the file first and then to the map. Reads look in the map and fall back
 * to the file. The map is complete only after the first readAll has loaded the file, so size and
 * contains consult the file until then.
 */
package de.beltarix.vimcar.localstorage.impl.filebased;

import de.beltarix.vimcar.localstorage.util.CrudStorage;
import de.beltarix.vimcar.model.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class FilebasedCrudStorage<T extends Entity> implements CrudStorage<T> {

    private final ObjectPreferenceStorage<T> fileStorage;
    private final Map<Long, T> memoryStorage;
    /**
     * Set once by the first readAll; before that the map holds only items written through this
     * instance since it was built.
     */
    private boolean loadedFromFile;

    public FilebasedCrudStorage(ObjectPreferenceStorage<T> objectStorage) {
        this.fileStorage = objectStorage;
        this.memoryStorage = new HashMap<>();
    }

    @Override
    synchronized public void create(T item) {

        long id = item.getServerId();
        // An id of 0 is only logged; the item is still saved, under key "0".
        if (id == 0) {
            String message = "Trying to save item with serverId=0: " + item.toString();
            Timber.e(new IllegalArgumentException(message), message);
        }

        // The file key is the decimal id, so id 42 becomes "42", the same form that bulk writes
        // use.
        String key = Long.toString(id);
        fileStorage.putItem(key, item);
        memoryStorage.put(id, item);
    }

    @Override
    public void createOrUpdate(T item) {
        // Subclasses override these paths differently: the reason store's create skips known ids,
        // and the trip store's update saves a copy.
        if (contains(item.getServerId())) {
            update(item);
        } else {
            create(item);
        }
    }

    @Override
    public int size() {
        // Until the file has been loaded, the map may hold only some items, so the file holds the
        // real count.
        if (!loadedFromFile) {
            return fileStorage.size();
        }
        return memoryStorage.size();
    }

    @Override
    synchronized public List<T> readAll() {

        if (!loadedFromFile) {
            // if the file has not been loaded yet, retrieve from file
            List<T> allItems = fileStorage.getAllItems();
            loadedFromFile = true;
            // An empty file still sets the flag, so later calls serve from the empty map.
            if (!allItems.isEmpty()) {
                bulkMemoryUpdate(allItems);
            }
            // The first call returns the freshly parsed list. Later calls return a new list of the
            // map's values. Either way callers may sort or change the result without touching the
            // cache.
            return allItems;
        }

        return new ArrayList<>(memoryStorage.values());
    }

    @Override
    synchronized public T read(long serverId) {

        // get from memory, if not null, return from retrieved value
        T itemInMemory = memoryStorage.get(serverId);
        if (itemInMemory != null) {
            return itemInMemory;
        }

        // get from file
        String key = Long.toString(serverId);
        return fileStorage.getItem(key);
    }

    @Override
    synchronized public void update(T item) {
        long id = item.getServerId();
        String key = Long.toString(id);
        fileStorage.putItem(key, item);
        memoryStorage.put(id, item);

    }

    @Override
    synchronized public void delete(long serverId) {
        String key = Long.toString(serverId);
        fileStorage.remove(key);
        memoryStorage.remove(serverId);
    }

    @Override
    synchronized public void deleteAll() {
        fileStorage.clear();
        memoryStorage.clear();
    }

    @Override
    synchronized public void replaceAll(List<T> entities) {
        // One commit clears the file and writes the new items. The map is then emptied and
        // refilled so both hold the same set.
        fileStorage.replaceItems(entities);
        memoryStorage.clear();
        bulkMemoryUpdate(entities);
    }

    @Override
    synchronized public void bulkUpdate(List<T> entities) {
        fileStorage.bulkUpdate(entities);
        bulkMemoryUpdate(entities);
    }

    /**
     * If two entities share an id, the later one in the list wins.
     */
    private void bulkMemoryUpdate(List<T> entities) {
        for (T entity : entities) {
            long id = entity.getServerId();
            memoryStorage.put(id, entity);
        }
    }

    /**
     * Falls back to the file so ids not yet loaded into the map are still found.
     */
    public boolean contains(long id) {
        T itemInMemory = memoryStorage.get(id);
        if (itemInMemory != null) {
            return true;
        }

        String key = Long.toString(id);
        return fileStorage.containsItem(key);
    }

}

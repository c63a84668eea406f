/*
 * Stores one object of a type under a fixed key, the entity class's full name, in a
 * preference-backed store that several such types can share. Create and update both overwrite that
 * key, and read yields null when nothing is stored.
 */
package de.beltarix.vimcar.localstorage.impl.filebased;

import de.beltarix.vimcar.localstorage.util.SingletonCrudStorage;

public class FilebasedSingletonCrudStorage<T> implements SingletonCrudStorage<T> {

    private final ObjectPreferenceStorage<T> objectStorage;
    private final String key;

    public FilebasedSingletonCrudStorage(ObjectPreferenceStorage<T> objectStorage, Class<T> entityClass) {
        this.objectStorage = objectStorage;
        this.key = entityClass.getName();
    }

    @Override
    public T read() {
        // The check is needed because getItem throws for a missing key; here absence means null.
        if (objectStorage.containsItem(key)) {
            return objectStorage.getItem(key);
        }
        return null;
    }

    @Override
    public void create(T entity) {
        objectStorage.putItem(key, entity);
    }

    @Override
    public void update(T entity) {
        objectStorage.putItem(key, entity);
    }

    @Override
    public void delete() {
        // Only this key goes, so other single objects in the same file survive.
        objectStorage.remove(key);
    }

}

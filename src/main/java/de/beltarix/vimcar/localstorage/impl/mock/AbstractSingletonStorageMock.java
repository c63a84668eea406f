/*
 * Holds at most one value in a field. create and update both overwrite it, read returns it or
 * null, and delete clears it.
 */
package de.beltarix.vimcar.localstorage.impl.mock;

import de.beltarix.vimcar.localstorage.util.SingletonCrudStorage;

import timber.log.Timber;

public abstract class AbstractSingletonStorageMock<T>
        implements SingletonCrudStorage<T> {

    /**
     * Null means nothing is stored, so passing null to create or update empties the store just as
     * delete does.
     */
    private T storage;

    @Override
    public T read() {
        // The guard is needed because calling getClass on null would throw.
        if(storage != null) {
            Timber.v("read " + storage.getClass().getSimpleName());
        }
        return storage;
    }

    @Override
    public void create(T item) {
        Timber.v("create " + (item == null ? null : item.getClass().getSimpleName()));
        storage = item;
    }

    @Override
    public void update(T item) {
        Timber.v("update " + (item == null ? null : item.getClass().getSimpleName()));
        storage = item;
    }

    @Override
    public void delete() {
        if(storage != null) {
            Timber.v("delete " + storage.getClass().getSimpleName());
        }
        storage = null;
    }
}

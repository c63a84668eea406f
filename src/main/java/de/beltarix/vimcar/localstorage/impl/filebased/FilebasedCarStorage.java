/*
 * Stores cars keyed by server id, using the file-backed store with its in-memory cache and adding
 * no behaviour.
 */
package de.beltarix.vimcar.localstorage.impl.filebased;

import de.beltarix.vimcar.localstorage.CarStorage;
import de.beltarix.vimcar.model.Car;

public class FilebasedCarStorage extends FilebasedCrudStorage<Car> implements CarStorage {

    public FilebasedCarStorage(ObjectPreferenceStorage<Car> objectStorage) {
        super(objectStorage);
    }

}

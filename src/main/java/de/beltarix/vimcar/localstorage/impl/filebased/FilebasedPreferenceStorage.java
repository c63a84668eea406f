/*
 * Keeps the one preference object in the shared single-object file under its class-name key, using
 * the base behaviour unchanged.
 */
package de.beltarix.vimcar.localstorage.impl.filebased;

import de.beltarix.vimcar.localstorage.PreferenceStorage;
import de.beltarix.vimcar.model.Preference;

public class FilebasedPreferenceStorage extends FilebasedSingletonCrudStorage<Preference> implements PreferenceStorage {

    public FilebasedPreferenceStorage(ObjectPreferenceStorage<Preference> objectStorage
            , Class<Preference> entityClass) {
        super(objectStorage, entityClass);
    }

}

/*
 * Keeps the one profile object in the shared single-object file under its class-name key, with no
 * added behaviour.
 */
package de.beltarix.vimcar.localstorage.impl.filebased;

import de.beltarix.vimcar.localstorage.ProfileStorage;
import de.beltarix.vimcar.model.Profile;

public class FilebasedProfileStorage extends FilebasedSingletonCrudStorage<Profile> implements ProfileStorage {

    public FilebasedProfileStorage(ObjectPreferenceStorage<Profile> objectStorage
            , Class<Profile> entityClass) {
        super(objectStorage, entityClass);
    }

}

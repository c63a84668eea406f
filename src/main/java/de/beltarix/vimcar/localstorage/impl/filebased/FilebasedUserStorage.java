/*
 * Keeps the one user object in the shared single-object file under its class-name key, with no
 * added behaviour.
 */
package de.beltarix.vimcar.localstorage.impl.filebased;

import de.beltarix.vimcar.localstorage.UserStorage;
import de.beltarix.vimcar.model.User;

public class FilebasedUserStorage extends FilebasedSingletonCrudStorage<User> implements UserStorage {

    public FilebasedUserStorage(ObjectPreferenceStorage<User> objectStorage
            , Class<User> entityClass) {
        super(objectStorage, entityClass);
    }

}

package de.beltarix.vimcar.localstorage;

import de.beltarix.vimcar.localstorage.util.SingletonCrudStorage;
import de.beltarix.vimcar.model.User;

/**
 * SingletonCrudStorage specialised to User, declaring no methods of its own.
 */
public interface UserStorage extends SingletonCrudStorage<User> {
}

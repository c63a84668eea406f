/*
 * User is kept as a single value, replaced on create or update.
 */
package de.beltarix.vimcar.localstorage.impl.mock;

import de.beltarix.vimcar.localstorage.UserStorage;
import de.beltarix.vimcar.model.User;

public class UserStorageMock extends AbstractSingletonStorageMock<User>
        implements UserStorage {
}

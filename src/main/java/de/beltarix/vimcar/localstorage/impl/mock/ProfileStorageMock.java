/*
 * Profile is kept as one value; create and update overwrite it, and delete clears it.
 */
package de.beltarix.vimcar.localstorage.impl.mock;

import de.beltarix.vimcar.localstorage.ProfileStorage;
import de.beltarix.vimcar.model.Profile;

public class ProfileStorageMock extends AbstractSingletonStorageMock<Profile>
                                implements ProfileStorage {
}

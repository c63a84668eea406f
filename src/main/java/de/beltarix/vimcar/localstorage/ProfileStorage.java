package de.beltarix.vimcar.localstorage;

import de.beltarix.vimcar.localstorage.util.SingletonCrudStorage;
import de.beltarix.vimcar.model.Profile;

/**
 * SingletonCrudStorage specialised to Profile, declaring no methods of its own.
 */
public interface ProfileStorage extends SingletonCrudStorage<Profile> {
}

package de.beltarix.vimcar.localstorage;

import de.beltarix.vimcar.localstorage.util.SingletonCrudStorage;
import de.beltarix.vimcar.model.Preference;

/**
 * SingletonCrudStorage specialised to Preference; it declares no methods of its own.
 */
public interface PreferenceStorage extends SingletonCrudStorage<Preference> {
}

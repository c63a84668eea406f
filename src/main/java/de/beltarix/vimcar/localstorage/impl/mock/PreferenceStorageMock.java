/*
 * Preference is kept as one value that create and update overwrite and delete clears.
 */
package de.beltarix.vimcar.localstorage.impl.mock;

import de.beltarix.vimcar.localstorage.PreferenceStorage;
import de.beltarix.vimcar.model.Preference;

public class PreferenceStorageMock extends AbstractSingletonStorageMock<Preference>
        implements PreferenceStorage {
}

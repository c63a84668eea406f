package de.beltarix.vimcar.localstorage;

import de.beltarix.vimcar.localstorage.util.SingletonCrudStorage;
import de.beltarix.vimcar.model.Configuration;

/**
 * SingletonCrudStorage specialised to Configuration; it declares no methods of its own.
 */
public interface ConfigurationStorage extends SingletonCrudStorage<Configuration> {
}

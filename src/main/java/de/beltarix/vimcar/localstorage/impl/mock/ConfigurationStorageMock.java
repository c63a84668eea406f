/*
 * Configuration is kept as a single value: create and update overwrite it, and delete clears it.
 */
package de.beltarix.vimcar.localstorage.impl.mock;

import de.beltarix.vimcar.localstorage.ConfigurationStorage;
import de.beltarix.vimcar.model.Configuration;

public class ConfigurationStorageMock extends AbstractSingletonStorageMock<Configuration>
                                      implements ConfigurationStorage {
}

/*
 * Keeps the one configuration object in the shared single-object file under its class-name key,
 * using the base store's behaviour unchanged.
 */
package de.beltarix.vimcar.localstorage.impl.filebased;

import de.beltarix.vimcar.localstorage.ConfigurationStorage;
import de.beltarix.vimcar.model.Configuration;

public class FilebasedConfigurationStorage extends FilebasedSingletonCrudStorage<Configuration> implements ConfigurationStorage {

    public FilebasedConfigurationStorage(ObjectPreferenceStorage<Configuration> objectStorage
            , Class<Configuration> entityClass) {
        super(objectStorage, entityClass);
    }

}

/*
 * Keeps the one subscription object in the shared single-object file under its class-name key,
 * using the base store's behaviour unchanged.
 */
package de.beltarix.vimcar.localstorage.impl.filebased;

import de.beltarix.vimcar.localstorage.SubscriptionStorage;
import de.beltarix.vimcar.model.Subscription;

public class FilebasedSubscriptionStorage extends FilebasedSingletonCrudStorage<Subscription> implements SubscriptionStorage {

    public FilebasedSubscriptionStorage(ObjectPreferenceStorage<Subscription> objectStorage
            , Class<Subscription> entityClass) {
        super(objectStorage, entityClass);
    }

}

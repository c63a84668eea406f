package de.beltarix.vimcar.localstorage;

import de.beltarix.vimcar.localstorage.util.SingletonCrudStorage;
import de.beltarix.vimcar.model.Subscription;

/**
 * SingletonCrudStorage specialised to Subscription; it declares no methods of its own.
 */
public interface SubscriptionStorage extends SingletonCrudStorage<Subscription> {
}

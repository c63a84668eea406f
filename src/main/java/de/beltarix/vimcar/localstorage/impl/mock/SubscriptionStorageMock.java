/*
 * Subscription is kept as a single value, overwritten by create or update and cleared by delete.
 */
package de.beltarix.vimcar.localstorage.impl.mock;

import de.beltarix.vimcar.localstorage.SubscriptionStorage;
import de.beltarix.vimcar.model.Subscription;

public class SubscriptionStorageMock extends AbstractSingletonStorageMock<Subscription>
                                     implements SubscriptionStorage {
}

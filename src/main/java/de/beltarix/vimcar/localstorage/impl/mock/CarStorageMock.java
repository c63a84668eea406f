/*
 * Car store with the map behaviour keyed by server id, unchanged.
 */
package de.beltarix.vimcar.localstorage.impl.mock;

import de.beltarix.vimcar.localstorage.CarStorage;
import de.beltarix.vimcar.model.Car;

public class CarStorageMock extends AbstractCrudStorageMock<Car> implements CarStorage {
}

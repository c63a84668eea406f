package de.beltarix.vimcar.localstorage;

import de.beltarix.vimcar.localstorage.util.CrudStorage;
import de.beltarix.vimcar.model.Car;

/**
 * CrudStorage specialised to Car, declaring no methods of its own.
 */
public interface CarStorage extends CrudStorage<Car> {
}

/*
 * Supplies sample car data: addThemAll passes a one-car list to the store's create.
 */
package de.beltarix.vimcar.localstorage.impl.mock.mocksamples;

import de.beltarix.vimcar.localstorage.CarStorage;
import de.beltarix.vimcar.model.Car;

import java.util.ArrayList;

public class CarMockSamples {

    public static void addThemAll(CarStorage csm) {
        ArrayList<Car> allCars = get_mocks();
        for(Car car : allCars) {
            csm.create(car);
        }
    }

    private static ArrayList<Car> get_mocks() {
        ArrayList<Car> allContacts = new ArrayList<>();
        Car car = getCar();
        allContacts.add(car);
        return allContacts;
    }

    /**
     * Builds a new Car on every call with fixed descriptive fields. No server id is set here, so
     * its key in a map store is whatever getServerId returns for a new Car.
     */
    public static Car getCar() {
        Car car = new Car();
        car.setLicencePlate("X-ML-720");
        car.setBrandName("Seat");
        car.setModelName("Ibiza");
        car.setYearBuilt("2010");
        car.setForeignId("359006055914349");
        car.setDataProviderId("munic");
        return car;
    }
}

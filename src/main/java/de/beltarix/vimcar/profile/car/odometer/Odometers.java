/*
 * Loads the stored odometer inquiries and keeps only those whose car id matches the server id of
 * the car in local storage. The result is a new list, which is empty when no inquiry matches.
 */
package de.beltarix.vimcar.profile.car.odometer;

import de.beltarix.vimcar.localstorage.CarStorage;
import de.beltarix.vimcar.localstorage.InquiriesStorage;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.OdometerInquiry;
import de.beltarix.vimcar.profile.car.Cars;

import java.util.ArrayList;
import java.util.List;

public class Odometers {
    private Odometers() {
        // Throwing here also blocks instantiation through reflection, not only from outside the
        // class.
        throw new AssertionError("No instances.");
    }

    public static List<OdometerInquiry> loadOdometers(final CarStorage carStorage,
                                                      final InquiriesStorage inquiriesStorage) {
        final Car car = Cars.loadCar(carStorage);
        final List<OdometerInquiry> odometerInquiries = inquiriesStorage.readAll();
        ArrayList<OdometerInquiry> filteredOdometers = new ArrayList<>();

        for (OdometerInquiry odometerInquiry : odometerInquiries) {
            // Inquiries for any other car id are dropped; the original order of the stored list is
            // kept.
            if (odometerInquiry.getCarId() == car.getServerId()) {
                filteredOdometers.add(odometerInquiry);
            }
        }

        return filteredOdometers;
    }
}

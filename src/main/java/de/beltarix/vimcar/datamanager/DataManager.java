/*
 * Declares the asynchronous write operations for profile, trip, car, contact and reason data. No
 * method returns anything: each delivers its outcome later through the given handler, either the
 * resulting entity or, for deletes, a String response from the server.
 */
package de.beltarix.vimcar.datamanager;

import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.Reason;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;

/**
 * The handler may run before or after a method returns, so callers must not depend on either
 * order.
 */
public interface DataManager {

    void updateProfile(Profile profile, AsyncServerResponseHandler<Profile> responseHandler);

    void updateTrip(Trip trip, AsyncServerResponseHandler<Trip> responseHandler);

    void createCar(Car car, AsyncServerResponseHandler<Car> responseHandler);

    void updateCar(Car car, AsyncServerResponseHandler<Car> responseHandler);


    void updateContact(Contact contact, AsyncServerResponseHandler<Contact> responseHandler);

    void deleteContact(Contact contact, AsyncServerResponseHandler<String> responseHandler);

    void createContact(Contact contact, AsyncServerResponseHandler<Contact> responseHandler);

    void updateReason(Reason reason, AsyncServerResponseHandler<Reason> responseHandler);

    void deleteReason(Reason reason, AsyncServerResponseHandler<String> responseHandler);

    void createReason(Reason reason, AsyncServerResponseHandler<Reason> responseHandler);

}

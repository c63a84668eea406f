package de.beltarix.vimcar.localstorage.impl.mock;

import de.beltarix.vimcar.localstorage.TripsStorage;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.utils.TripComparators;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * In-memory trips keyed by server id, with lookups that work on ascending trip order.
 */
public class TripsStorageMock extends AbstractCrudStorageMock<Trip> implements TripsStorage {

    @Override
    public boolean tripExistsBetween( final Trip trip1,  final Trip trip2) {
        boolean tripExists = false;
        Timber.v("tripExistsBetween()");
        List<Trip> trips = readAll();
        // if there exist some data then test, otherwise can't be existing
        sortTrips(trips);
        if( trips.size() > 1 ) {
            Iterator<Trip> tripsIterator = trips.iterator();
            Trip trip = tripsIterator.next();
            // go through the trips until the first one has been found
            while(tripsIterator.hasNext() && trip.getServerId() != trip1.getServerId()) {
                trip = tripsIterator.next();
            }
            // verify that the first trip is the starting trip
            if(trip.getServerId() == trip1.getServerId() && tripsIterator.hasNext()) {
                Trip nextTrip = tripsIterator.next();
                tripExists = (nextTrip.getServerId() != trip2.getServerId());
            }
        }
        return tripExists;
    }

    @Override
    public boolean contains(Trip trip) {
        // Matches by server id only, not by equals.
        return storage.containsKey(trip.getServerId());
    }

    private void sortTrips(List<Trip> trips) {
        Collections.sort(trips, TripComparators.ascendingTripComparator());
    }
}

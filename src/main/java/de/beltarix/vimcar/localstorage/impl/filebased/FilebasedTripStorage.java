/*
 * Stores trips like the generic store, but read and update pass a new Trip built by its copy
 * constructor, so the instance a caller holds is never the one cached in the map. It also tells
 * whether another stored trip lies between two given trips in sorted order.
 */
package de.beltarix.vimcar.localstorage.impl.filebased;

import de.beltarix.vimcar.localstorage.TripsStorage;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.utils.TripComparators;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class FilebasedTripStorage extends FilebasedCrudStorage<Trip> implements TripsStorage {

    public FilebasedTripStorage(ObjectPreferenceStorage<Trip> objectStorage) {
        super(objectStorage);
    }

    @Override
    synchronized public void update(Trip trip) {
        Trip tripCopy = getTripCopy(trip);

        // Caching the copy means later changes to the caller's trip object do not alter the cached
        // instance.
        super.update(tripCopy);
    }

    @Override
    synchronized public Trip read(long tripId) {
        Trip trip = super.read(tripId);
        return getTripCopy(trip);
    }

    private Trip getTripCopy(Trip trip) {
        if (trip == null) {
            return null;
        } else {
            Timber.v("trip copy constructor invoked");
            return new Trip(trip);
        }
    }

    @Override
    public boolean tripExistsBetween(Trip fromTrip, Trip toTrip) {
        Timber.v("tripExistsBetween()");

        List<Trip> trips = readAll();
        sortTrips(trips);

        if (trips.size() > 1) {
            boolean trueExt = false;
            Iterator<Trip> tripsIt = trips.iterator();
            Trip curTrip = tripsIt.next();
            while (tripsIt.hasNext() && curTrip.getServerId() != fromTrip.getServerId()) {
                curTrip = tripsIt.next();
            }
            // If the loop ran out without a match, curTrip is the last trip with another id, so
            // this branch yields false.
            if(curTrip.getServerId() == fromTrip.getServerId()) {
                if (tripsIt.hasNext()) {
                    curTrip = tripsIt.next();
                    if(curTrip.getServerId() != toTrip.getServerId()) {
                        trueExt = true;
                    } else {
                        trueExt = false;
                    }
                }
            } else {
                trueExt = false;
            }
            return trueExt;
        } else {
            return false;
        }
    }

    @Override
    public boolean contains(Trip trip) {
        return contains(trip.getServerId());
    }

    private void sortTrips(List<Trip> trips) {
        Collections.sort(trips, TripComparators.ascendingTripComparator());
    }
}

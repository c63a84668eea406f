/*
 * Supplies fourteen sample trips, all in category NEW, and passes each to the store's create in
 * the order get_mocks returns. The samples are written newest first within each day and then
 * sorted with the ascending trip comparator, so addThemAll creates them in that sorted order.
 */
package de.beltarix.vimcar.localstorage.impl.mock.mocksamples;

import de.beltarix.vimcar.localstorage.TripsStorage;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.utils.TripComparators;

import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.DateTime;

public class TripMockSamples {

    /**
     * Each trip goes through create; none of the samples gets a server id here, so how they are
     * keyed depends on the store and on the id a new Trip has.
     */
    public static void addThemAll(TripsStorage tsm) {
        ArrayList<Trip> allTrips = get_mocks();
        for(Trip trip : allTrips) {
            tsm.create(trip);
        }
    }

    /**
     * Builds trips over four separate days, listed within each day from the latest start to the
     * earliest.
     */
    private static ArrayList<Trip> get_mocks() {

        ArrayList<Trip> allTrips = new ArrayList<>();

        Trip trip;

        // The first seven trips, spread over two days, carry both start and end coordinates and
        // chain together: read from earliest to latest, each starts at the point where the
        // previous one ended.
        trip = new Trip();
        trip.setCategory(Trip.TripCategory.NEW);
        // Every sample ends later on the same day it starts, and no two trips of one day overlap.
        trip.setStartTimestamp(new DateTime(2014, 5, 22,  17, 3));
        trip.setEndTimestamp(new DateTime(2014, 5, 22, 17, 41));
        trip.setStartCoordinates(52.402114, 13.055578);
        trip.setEndCoordinates(52.500140, 13.366818);
        allTrips.add(trip);

        trip = new Trip();
        trip.setCategory(Trip.TripCategory.NEW);
        trip.setStartTimestamp(new DateTime(2014, 5,  22, 11, 5));
        trip.setEndTimestamp(new DateTime(2014, 5, 22, 12, 1));
        trip.setStartCoordinates(52.548706, 13.416235);
        trip.setEndCoordinates(52.402114, 13.055578);
        allTrips.add(trip);

        trip = new Trip();
        trip.setCategory(Trip.TripCategory.NEW);
        trip.setStartTimestamp(new DateTime(2014, 5, 22, 9, 5));
        trip.setEndTimestamp(new DateTime(2014, 5, 22, 9, 26));
        trip.setStartCoordinates(52.500140, 13.366818);
        trip.setEndCoordinates(52.548706, 13.416235);
        allTrips.add(trip);

        trip = new Trip();
        trip.setCategory(Trip.TripCategory.NEW);
        trip.setStartTimestamp(new DateTime(2014, 5, 21, 19, 20));
        trip.setEndTimestamp(new DateTime(2014, 5, 21, 19, 26));
        trip.setStartCoordinates(52.502507, 13.344023);
        trip.setEndCoordinates(52.500140, 13.366818);
        allTrips.add(trip);

        trip = new Trip();
        trip.setCategory(Trip.TripCategory.NEW);
        trip.setStartTimestamp(new DateTime(2014, 5, 21, 18, 55));
        trip.setEndTimestamp(new DateTime(2014, 5, 21, 19, 2));
        trip.setStartCoordinates(52.500140, 13.366818);
        trip.setEndCoordinates(52.502507, 13.344023);
        allTrips.add(trip);

        trip = new Trip();
        trip.setCategory(Trip.TripCategory.NEW);
        trip.setStartTimestamp(new DateTime(2014, 5, 21, 17, 1));
        trip.setEndTimestamp(new DateTime(2014, 5, 21, 17, 23));
        trip.setStartCoordinates(52.548706, 13.416235);
        trip.setEndCoordinates(52.500140, 13.366818);
        allTrips.add(trip);

        trip = new Trip();
        trip.setCategory(Trip.TripCategory.NEW);
        trip.setStartTimestamp(new DateTime(2014, 5, 21, 9, 2));
        trip.setEndTimestamp(new DateTime(2014, 5, 21, 9, 32));
        trip.setStartCoordinates(52.500140, 13.366818);
        trip.setEndCoordinates(52.548706, 13.416235);
        allTrips.add(trip);


        // trips from here on lack start and/or end coordinates
        trip = new Trip();
        // Of the seven trips from here on, six lack the start point, the end point or both, and
        // the last one has both. They repeat the clock times of the first seven, on two other
        // days.
        trip.setCategory(Trip.TripCategory.NEW);
        trip.setStartTimestamp(new DateTime(2014, 5, 7, 17, 3));
        trip.setEndTimestamp(new DateTime(2014, 5, 7, 17, 41));
        trip.setEndCoordinates(52.500140, 13.366818);
        allTrips.add(trip);

        trip = new Trip();
        trip.setCategory(Trip.TripCategory.NEW);
        trip.setStartTimestamp(new DateTime(2014, 5, 7, 11, 5));
        trip.setEndTimestamp(new DateTime(2014, 5, 7, 12, 1));
        // Left without any coordinates, covering the case where both points are absent.
        allTrips.add(trip);

        trip = new Trip();
        trip.setCategory(Trip.TripCategory.NEW);
        trip.setStartTimestamp(new DateTime(2014, 5, 7, 9, 5));
        trip.setEndTimestamp(new DateTime(2014, 5, 7, 9, 26));
        trip.setStartCoordinates(52.500140, 13.366818);
        allTrips.add(trip);

        trip = new Trip();
        trip.setCategory(Trip.TripCategory.NEW);
        trip.setStartTimestamp(new DateTime(2014, 5, 1, 19, 20));
        trip.setEndTimestamp(new DateTime(2014, 5, 1, 19, 26));
        trip.setEndCoordinates(52.500140, 13.366818);
        allTrips.add(trip);

        trip = new Trip();
        trip.setCategory(Trip.TripCategory.NEW);
        trip.setStartTimestamp(new DateTime(2014, 5, 1, 18, 55));
        trip.setEndTimestamp(new DateTime(2014, 5, 1, 19, 2));
        allTrips.add(trip);

        trip = new Trip();
        trip.setCategory(Trip.TripCategory.NEW);
        trip.setStartTimestamp(new DateTime(2014, 5, 1, 17, 1));
        trip.setEndTimestamp(new DateTime(2014, 5, 1, 17, 23));
        trip.setStartCoordinates(52.548706, 13.416235);
        allTrips.add(trip);

        trip = new Trip();
        trip.setCategory(Trip.TripCategory.NEW);
        trip.setStartTimestamp(new DateTime(2014, 5, 1, 9, 2));
        trip.setEndTimestamp(new DateTime(2014, 5, 1, 9, 32));
        trip.setStartCoordinates(52.500140, 13.366818);
        trip.setEndCoordinates(52.548706, 13.416235);
        // This last sample has both points, unlike the rest of its group.
        allTrips.add(trip);

        // Sorting here fixes the order in which addThemAll creates trips and in which callers of
        // get_mocks see them, regardless of how the blocks above are listed.
        Collections.sort(allTrips, TripComparators.ascendingTripComparator());
        return allTrips;
    }


}

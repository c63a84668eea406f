/*
 * Immutable result of one page request: whether that page contained any trips.
 */
package de.beltarix.vimcar.trip;

public class TripPaginatorEvent {

    private final boolean newTripsAvailable;

    public TripPaginatorEvent(boolean newTripsAvailable) {
        this.newTripsAvailable = newTripsAvailable;
    }

    public boolean isNewTripsAvailable() {
        return newTripsAvailable;
    }
}

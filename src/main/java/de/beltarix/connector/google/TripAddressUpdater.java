package de.beltarix.connector.google;

import de.beltarix.vimcar.model.Trip;

import java.io.IOException;

/**
 * Fills missing addresses and coordinates of a trip.
 */
public interface TripAddressUpdater {

    /**
     * Fills the end coordinates from the end address, or the end address from the end
     * coordinates, when one of them is missing.
     *
     * @return <code>true</code> when the trip has changed
     */
    boolean updateTripDirectionsIfNeeded(Trip trip) throws IOException;

    /**
     * Fills the start address from the start coordinates when it is missing.
     *
     * @return <code>true</code> when the trip has changed
     */
    boolean updateStartAddressIfNeeded(Trip trip) throws IOException;
}

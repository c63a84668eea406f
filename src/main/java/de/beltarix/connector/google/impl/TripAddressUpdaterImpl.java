package de.beltarix.connector.google.impl;

import de.beltarix.connector.google.TripAddressUpdater;
import de.beltarix.connector.google.geocode.Geocoder;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.WorldCoordinates;

import java.io.IOException;

/**
 * Fills missing trip endpoints through the geocoder, blocking the calling thread for each lookup.
 */
public class TripAddressUpdaterImpl implements TripAddressUpdater {

    private final Geocoder geocoder;

    public TripAddressUpdaterImpl(Geocoder geocoder) {
        this.geocoder = geocoder;
    }

    /**
     * Updates the end coordinates or end address if they are empty.
     *
     * @param trip the trip to check
     * @return <code>true</code> when the trip has changed
     */
    @Override
    public boolean updateTripDirectionsIfNeeded(Trip trip) throws IOException {
        // Both updates have to run; a short-circuit || would skip the second one.
        boolean hasChanged = false;
        // Coordinates are resolved before the address. If one of them was just filled, the other
        // was already set, so at most one lookup runs. If both are null, nothing is resolved.
        if (updateCoordinatesIfEmpty(trip)) hasChanged = true;
        if (updateEndAddressIfEmpty(trip)) hasChanged = true;
        return hasChanged;
    }

    /**
     * Updates end coordinates if they are empty and the end address is set. Will call Geocoder.getCoordinatesFrom().
     *
     * @return true if coordinates were set for trip.
     */
    private boolean updateCoordinatesIfEmpty(Trip trip) {
        boolean hasChanged = false;
        if (trip != null) {
            Address address = trip.getEndAddress();
            if (trip.getEndCoordinates() == null && address != null) {
                WorldCoordinates coordinates =
                    geocoder.getCoordinatesFrom(address).toBlocking().single();
                if (coordinates != null) {
                    trip.setEndCoordinates(coordinates);
                    hasChanged = true;
                }
            }
        }
        return hasChanged;
    }

    /**
     * Updates end address if it is empty and the end coordinates are set. Will call Geocoder.getAddressFrom()
     *
     * @return true if end address was set for trip
     */
    private boolean updateEndAddressIfEmpty(Trip trip) {
        // Mirror of updateCoordinatesIfEmpty: it only looks up an address when end coordinates
        // exist and the end address is null.
        boolean hasChanged = false;
        if (trip != null) {
            WorldCoordinates coordinates = trip.getEndCoordinates();
            if (trip.getEndAddress() == null && coordinates != null) {
                Address address = geocoder.getAddressFrom(coordinates).toBlocking().single();
                if (address != null) {
                    trip.setEndAddress(address);
                    hasChanged = true;
                }
            }
        }
        return hasChanged;
    }

    /**
     * Updates start address in case it is empty but the start coordinates are set.
     *
     * @param trip the trip to check
     * @return <code>true</code> if start address has been resolved
     */
    @Override
    public boolean updateStartAddressIfNeeded(Trip trip) throws IOException {
        // Same rule for the start of the trip. End fields are never touched here.
        boolean hasChanged = false;
        if (trip != null) {
            WorldCoordinates coordinates = trip.getStartCoordinates();
            if (trip.getStartAddress() == null && coordinates != null) {
                Address address = geocoder.getAddressFrom(coordinates).toBlocking().single();
                if (address != null) {
                    trip.setStartAddress(address);
                    hasChanged = true;
                }
            }
        }
        return hasChanged;
    }
}

/*
 * Lat/lng pair sent to and received from the Places API, built from an Android location or from
 * WorldCoordinates.
 */
package de.beltarix.connector.google.places.model.details;

import de.beltarix.vimcar.model.WorldCoordinates;

public class Location {

    public static Location from(android.location.Location location) {
        Location internalLocation = new Location();
        internalLocation.lat = location.getLatitude();
        internalLocation.lng = location.getLongitude();
        return internalLocation;
    }

    public static Location from(WorldCoordinates coordinates) {
        Location internalLocation = new Location();
        internalLocation.lat = coordinates.getLatitude();
        internalLocation.lng = coordinates.getLongitude();
        return internalLocation;
    }


    /**
     * Stays 0.0 when a JSON response lacks the field.
     */
    private double lat;

    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public String toString() {
        // The autocomplete location parameter is an @EncodedQuery, so this string is sent as is,
        // e.g. 52.5 and 13.4 give 52.5,13.4.
        return String.valueOf(lat) + ',' + String.valueOf(lng);
    }
}

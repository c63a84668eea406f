/*
 * Holds a place's Location and its location_type string, as parsed from JSON.
 */
package de.beltarix.connector.google.places.model.details;

public class Geometry {

    private Location location;

    private String locationType;

    public Location getLocation() {
        return location;
    }

    public String getLocationType() {
        return locationType;
    }
}

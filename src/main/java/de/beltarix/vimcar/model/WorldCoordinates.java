/*
 * Holds a mutable latitude/longitude pair with value equality on both doubles. A copy constructor
 * and setters let callers duplicate or change a position.
 */
package de.beltarix.vimcar.model;

/**
 * Model class containing a latitude and longitude value for describing the
 * geographic position.
 *
 */

public class WorldCoordinates {

    private double latitude;
    private double longitude;

    public WorldCoordinates() {
        super();
    }

    public WorldCoordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads clon through its getters, so passing null throws NullPointerException.
     */
    public WorldCoordinates(WorldCoordinates clon) {
        this.latitude = clon.getLatitude();
        this.longitude = clon.getLongitude();
    }

    /**
     * @return The north-south position [-90 .. 90].
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * @return The east-west position [-180 .. 180].
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Compares the raw doubles with ==, so two instances are equal only when both coordinates
     * match exactly, with no tolerance for rounding.
     */
    @Override
    public boolean equals(Object obj) {

        boolean result = false;
        if ( obj instanceof WorldCoordinates ) {
            WorldCoordinates worldCoordinates = (WorldCoordinates) obj;
            result = (this.latitude == worldCoordinates.latitude) &&
                        (this.longitude == worldCoordinates.longitude);
        }

        return result;
    }

    @Override
    public int hashCode() {

        // Example with both coordinates 0.0: the Double hash of 0.0 is 0, so computed becomes
        // 37*17 = 629, then 629*17 = 10693.
        int hash = 37;
        long computed = hash;
        computed = (computed * 17) + Double.valueOf(this.latitude).hashCode();
        computed = (computed * 17) + Double.valueOf(this.longitude).hashCode();

        // Discard the upper 32 bits.
        return (int) computed;
    }

    /**
     * The setters check no range and change the hash, so an instance used in a hash set or as a
     * map key must not be changed there.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}

/*
 * Jackson model of a place lookup result. Its address parts come as a list of typed components,
 * and its position is reached through geometry, whose location the two coordinate getters read.
 */
package de.beltarix.connector.google.places.model.details;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A place with its address parts and position. Jackson fills addressComponents and
 * formattedAddress from "address_components" and "formatted_address".
 */
public class PlaceDetails {

    /**
     * Empty until populated, so callers can iterate it even when the response has no components.
     */
    private List<AddressComponent> addressComponents = new ArrayList<>();

    /**
     * One-line address as the response gives it, kept next to the separate components.
     */
    private String formattedAddress;

    /**
     * Read from the "name" key, and null when the response leaves it out.
     */
    private String name;

    /**
     * Has no getter of its own (getLatitude and getLongitude read it), so it is marked for Jackson.
     */
    @JsonProperty
    private Geometry geometry;

    public List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getName() {
        return name;
    }

    /**
     * Taken from geometry.location; the response must contain it.
     */
    public double getLatitude() {
        return geometry.getLocation().getLat();
    }

    /**
     * Reads the same geometry.location as getLatitude, so both depend on the same data.
     */
    public double getLongitude() {
        return geometry.getLocation().getLng();
    }
}

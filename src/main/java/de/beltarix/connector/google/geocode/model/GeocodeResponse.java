/*
 * Jackson model shared by both geocode calls. The inherited status decides success, and the result
 * list carries the places.
 */
package de.beltarix.connector.google.geocode.model;

import de.beltarix.connector.google.places.model.BaseGoogleApiResponse;

import java.util.List;

/**
 * Response of the geocode call, forward or reverse. The status comes from BaseGoogleApiResponse.
 */
public class GeocodeResponse extends BaseGoogleApiResponse {

    /**
     * Read from the "results" key; the best match comes first.
     */
    private List<AddressDetail> results;

    /**
     * May return null when the JSON had no "results" key, and GoogleApiGeocoder checks for that.
     */
    public List<AddressDetail> getResults() {
        return results;
    }
}

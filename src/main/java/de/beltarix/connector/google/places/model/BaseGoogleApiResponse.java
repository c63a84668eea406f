/*
 * Parent of the geocode and places responses. It keeps the parsed status and decides whether a
 * response counts as successful.
 */
package de.beltarix.connector.google.places.model;

/**
 * Common part of every Google Places and Geocoding response: the "status" key.
 */
public class BaseGoogleApiResponse {

    /**
     * Null when the JSON had no "status" key, and isSuccessful then returns false.
     */
    private StatusCode status;

    public StatusCode getStatus() {
        return status;
    }

    /**
     * ZERO_RESULTS counts as success: the request was fine, it just found nothing, so the result
     * list of the response is empty.
     */
    public boolean isSuccessful() {
        return status == StatusCode.Ok || status == StatusCode.ZeroResults;
    }
}

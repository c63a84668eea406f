/*
 * Details call response: its status, from BaseGoogleApiResponse, is checked by
 * GoogleApiResponseCheck; result holds the PlaceDetails.
 */
package de.beltarix.connector.google.places.model.details;

import de.beltarix.connector.google.places.model.BaseGoogleApiResponse;

public class PlaceDetailsResponse extends BaseGoogleApiResponse {

    private PlaceDetails result;

    public PlaceDetails getResult() {
        return result;
    }
}

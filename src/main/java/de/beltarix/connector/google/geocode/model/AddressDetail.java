/*
 * Geocoding result entry that adds place types and a place id to the place details it extends.
 */
package de.beltarix.connector.google.geocode.model;

import android.text.TextUtils;

import de.beltarix.connector.google.places.model.details.PlaceDetails;

import java.util.List;

public class AddressDetail extends PlaceDetails {

    private List<String> types;

    private String placeId;

    public List<String> getTypes() {
        return types;
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * Null types yields false; TextUtils.equals also treats two nulls as equal, so isType(null)
     * matches a null entry.
     */
    public boolean isType(String type) {
        if (types != null) {
            for (String typeIterator : types) {
                if (TextUtils.equals(typeIterator, type)) {
                    return true;
                }
            }
        }

        return false;
    }
}

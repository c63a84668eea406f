package de.beltarix.connector.google.places.model.details;

import java.util.List;

/**
 * Prediction is a data model which holds a description, placeId, types and terms of an address.
 */
public class Prediction {

    private String description;

    /**
     * Filled from "place_id". This is the value to pass to GooglePlacesApi.details().
     */
    private String placeId;

    private List<String> types;

    private List<Term> terms;

    public String getDescription() {
        return description;
    }

    public String getPlaceId() {
        return placeId;
    }

    public List<String> getTypes() {
        return types;
    }

    public List<Term> getTerms() {
        return terms;
    }
}

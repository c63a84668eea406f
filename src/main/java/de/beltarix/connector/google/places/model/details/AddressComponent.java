/*
 * Jackson model of one address component. Callers find the street, number, postal code, city and
 * country through the is... predicates, each a membership test on the component's type list.
 */
package de.beltarix.connector.google.places.model.details;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One part of an address, e.g. the route or the postal code. Jackson fills longName from
 * "long_name"; the types tell which part it is.
 */
public class AddressComponent {

    /**
     * The full text of the component, e.g. the street name for a route.
     */
    private String longName;

    /**
     * Has no getter (the is... methods read it), so it is marked for Jackson.
     */
    @JsonProperty
    private List<String> types;

    public String getLongName() {
        return longName;
    }

    public boolean isCountry() {
        return isType("country");
    }

    public boolean isLocality() {
        return isType("locality");
    }

    public boolean isPostalCode() {
        return isType("postal_code");
    }

    public boolean isRoute() {
        return isType("route");
    }

    public boolean isStreetNumber() {
        return isType("street_number");
    }

    /**
     * Returns false when types is absent.
     */
    private boolean isType(String type) {
        // Exact string match. A component can carry several types, so more than one predicate may
        // be true for it.
        return types != null && types.contains(type);
    }
}

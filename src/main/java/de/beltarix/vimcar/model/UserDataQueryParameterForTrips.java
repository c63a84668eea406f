/*
 * Adds nothing to its parent; it only gives trip queries a type of their own.
 */
package de.beltarix.vimcar.model;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Query for the trips of one car (or of all cars when no car id is set).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserDataQueryParameterForTrips extends UserDataQueryParameterWithCarId {

    public UserDataQueryParameterForTrips() {
        super();
    }
}

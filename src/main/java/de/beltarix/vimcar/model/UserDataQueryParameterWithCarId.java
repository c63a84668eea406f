/*
 * Adds an optional boxed carId to the paged query, which stays out of the JSON while null.
 */
package de.beltarix.vimcar.model;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Query for a per-car child of the user; without a car id the query is not limited to one car.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserDataQueryParameterWithCarId extends UserDataQueryParameter {

    private Long carId;

    public UserDataQueryParameterWithCarId() {
        super();
    }

    /**
     * @return the car id, or null if not set
     */
    public Long getCarId() {
        return carId;
    }

    /**
     * Takes long, so once set, the car id cannot be reset to null.
     */
    public void setCarId(long carId) {
        this.carId = carId;
    }
}

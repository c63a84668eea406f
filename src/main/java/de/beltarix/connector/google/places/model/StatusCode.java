/*
 * Maps the text status of a Google response to a constant through from, which Jackson calls when
 * it reads the status field. BaseGoogleApiResponse then compares the result with Ok and
 * ZeroResults.
 */
package de.beltarix.connector.google.places.model;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * The "status" of a Google Places or Geocoding response. Each constant keeps the JSON value it is
 * read from, e.g. InvalidRequest comes from "INVALID_REQUEST".
 */
public enum StatusCode {
    Ok("OK"),
    ZeroResults("ZERO_RESULTS"),
    OverQueryLimit("OVER_QUERY_LIMIT"),
    RequestDenied("REQUEST_DENIED"),
    InvalidRequest("INVALID_REQUEST"),
    UnknownError("UNKNOWN_ERROR"),
    NotFound("NOT_FOUND");

    private final String value;

    StatusCode(String value) {
        this.value = value;
    }

    /**
     * Used by Jackson to read the status. A value that none of the constants carries gives
     * UnknownError.
     */
    @JsonCreator
    public static StatusCode from(String value) {
        // Linear search over the seven constants with an exact, case-sensitive match, so "ok" does
        // not give Ok. A null value also ends at UnknownError.
        for (StatusCode statusCode : values()) {
            if (statusCode.value.equals(value)) {
                return statusCode;
            }
        }
        return UnknownError;
    }
}

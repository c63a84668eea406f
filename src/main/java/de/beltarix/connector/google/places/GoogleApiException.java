/*
 * Unchecked exception for a failed Google response. Callers can read the carried status to tell,
 * for example, OverQueryLimit from RequestDenied.
 */
package de.beltarix.connector.google.places;

import de.beltarix.connector.google.places.model.StatusCode;

/**
 * Thrown for a response whose status is not successful. It carries that status.
 */
public class GoogleApiException extends RuntimeException {

    private final StatusCode statusCode;

    public GoogleApiException(StatusCode statusCode) {
        // The message shows the constant name, e.g. "Google API response status: OverQueryLimit".
        super("Google API response status: " + statusCode);
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }
}

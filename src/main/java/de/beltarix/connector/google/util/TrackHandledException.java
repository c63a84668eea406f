/*
 * Unchecked exception that wraps a cause together with a detail message.
 */
package de.beltarix.connector.google.util;

public class TrackHandledException extends RuntimeException {
    public TrackHandledException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}

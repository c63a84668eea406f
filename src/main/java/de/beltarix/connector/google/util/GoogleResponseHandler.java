/*
 * Typed callback with one path for a successful result and one for the error.
 */
package de.beltarix.connector.google.util;

public interface GoogleResponseHandler<T> {
    void onSuccess(T response);
    void onFailure(Throwable e);
}

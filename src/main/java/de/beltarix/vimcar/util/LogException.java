/*
 * Unchecked wrapper; passing the cause to RuntimeException makes its stack trace appear as "Caused
 * by".
 */
package de.beltarix.vimcar.util;

/**
 * Wraps a handled error so it is logged as a non-fatal entry with its original cause.
 */
public class LogException extends RuntimeException {
    public LogException(Throwable throwable) {
        super(throwable);
    }
}

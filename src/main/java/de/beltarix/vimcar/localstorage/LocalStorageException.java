package de.beltarix.vimcar.localstorage;

/**
 * Unchecked wrapper that carries a message and a cause, so callers need not declare it.
 */
public class LocalStorageException extends RuntimeException {

    public LocalStorageException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }
}

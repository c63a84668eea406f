/*
 * Unchecked error whose message goes through String.format only when arguments are given.
 */
package de.beltarix.vimcar.o2login.connector;

public class O2ConnectorException extends RuntimeException {

    public O2ConnectorException(String message, Object... messageArgs) {
        super(messageArgs.length == 0 ? message : String.format(message, messageArgs));
    }
}

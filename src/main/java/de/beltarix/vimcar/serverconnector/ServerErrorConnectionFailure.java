/*
 * Signals a failed connection, carrying only a message and no codes.
 */
package de.beltarix.vimcar.serverconnector;

/**
 * Server error if a connection fails
 * 
 * 
 **/
public class ServerErrorConnectionFailure extends ServerError {

    public ServerErrorConnectionFailure(String msg) {
        super(msg);
    }

}

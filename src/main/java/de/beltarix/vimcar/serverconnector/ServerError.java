/*
 * Checked base exception declared by every throwing server call.
 */
package de.beltarix.vimcar.serverconnector;

/**
 * Base class for server errors
 * 
 * 
 **/
public abstract class ServerError extends Exception {

    public ServerError(String msg) {
        super(msg);
    }

}

package de.beltarix.vimcar.util;

/**
 * Abstraction over network state so callers need no Context.
 */
public interface ConnectionManager {

	/**
	 * @return TRUE when the device is connected to any kind of network
	 */
	public boolean isConnected();

}

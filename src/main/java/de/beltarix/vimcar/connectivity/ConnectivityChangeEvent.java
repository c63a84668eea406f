package de.beltarix.vimcar.connectivity;

/**
 * Sent through the event bus to notify a listener of connectivity changes.
 */
public class ConnectivityChangeEvent {
}

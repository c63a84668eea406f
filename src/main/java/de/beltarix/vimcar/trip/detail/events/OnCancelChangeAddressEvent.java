/*
 * Event with no data, so its type alone is the message to bus subscribers.
 */
package de.beltarix.vimcar.trip.detail.events;

public class OnCancelChangeAddressEvent {
}

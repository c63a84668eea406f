/*
 * Empty event that TripDetailView posts on the bus when the start address is clicked.
 */
package de.beltarix.vimcar.trip.detail.events;

public class StartAddressClickedEvent {
}

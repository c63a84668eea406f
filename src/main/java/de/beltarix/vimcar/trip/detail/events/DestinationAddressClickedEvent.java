/*
 * Empty bus event that TripDetailView posts when the end address view is clicked.
 */
package de.beltarix.vimcar.trip.detail.events;

public class DestinationAddressClickedEvent {
}

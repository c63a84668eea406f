/*
 * Field-less bus event class that TripDetailView posts when the category icon is clicked.
 */
package de.beltarix.vimcar.trip.detail.events;

public class ChooseCategoryClickedEvent {
}

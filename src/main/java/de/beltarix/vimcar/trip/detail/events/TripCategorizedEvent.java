/*
 * Bus event holding a trip and a category. The category is read once from the trip at
 * construction, so later changes to the trip are not reflected in it.
 */
package de.beltarix.vimcar.trip.detail.events;

import de.beltarix.vimcar.model.Trip;

public class TripCategorizedEvent {
	public final Trip.TripCategory category;
	public final Trip trip;

	public TripCategorizedEvent(Trip trip) {
		this.trip = trip;
		this.category = trip.getCategory();
	}
}

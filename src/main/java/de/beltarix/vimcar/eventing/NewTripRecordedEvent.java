/*
 * Wraps a single Trip in a final public field set at construction.
 */
package de.beltarix.vimcar.eventing;

import de.beltarix.vimcar.model.Trip;

public class NewTripRecordedEvent {

    public final Trip trip;

    public NewTripRecordedEvent(Trip trip) {
        this.trip = trip;
    }

}

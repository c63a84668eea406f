/*
 * Carries a single long id in a final public field, set once.
 */
package de.beltarix.vimcar.eventing;

public class TripChangedEvent {

    public final long id;

    public TripChangedEvent(long id) {
        this.id = id;
    }

}

package de.beltarix.vimcar.profile.car;

/**
 * After any relevant car data changed in the ui, this event can be posted.
 */
public class CarChangedEvent {
    // this event does have no data
}

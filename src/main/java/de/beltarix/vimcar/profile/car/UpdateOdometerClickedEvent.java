package de.beltarix.vimcar.profile.car;

/**
 * Sent when the update odometer button has been pressed.
 */
public class UpdateOdometerClickedEvent {
    // this event does have no data
}

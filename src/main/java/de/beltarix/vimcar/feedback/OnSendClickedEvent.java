package de.beltarix.vimcar.feedback;

/**
 * Event to signal that the send feedback action was triggered.
 *
 */
public class OnSendClickedEvent {

}

/*
 * Empty marker type whose class alone is the event; it carries no data.
 */
package de.beltarix.vimcar.eventing;

public class HideSoftKeyboardEvent {
}

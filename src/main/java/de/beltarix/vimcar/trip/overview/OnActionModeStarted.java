/*
 * Empty class with no fields or methods; instances carry no data.
 */
package de.beltarix.vimcar.trip.overview;

public class OnActionModeStarted {
}

/*
 * Empty bus event posted when the wizard's next button is tapped on an input step.
 */
package de.beltarix.vimcar.register.dongle;

public class OnNextButtonClickEvent {
}

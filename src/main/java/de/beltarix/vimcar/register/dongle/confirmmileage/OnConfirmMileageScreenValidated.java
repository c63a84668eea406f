/*
 * Marker event posted on the bus once the confirmed mileage is accepted.
 */
package de.beltarix.vimcar.register.dongle.confirmmileage;

public class OnConfirmMileageScreenValidated
{
}

/*
 * Data-free bus event posted once the mileage passes validation.
 */
package de.beltarix.vimcar.register.dongle.mileage;

public class OnDongleMileageValidated {
    public OnDongleMileageValidated() {
    }
}

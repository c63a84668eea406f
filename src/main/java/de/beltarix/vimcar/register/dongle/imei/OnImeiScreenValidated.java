/*
 * Bus event posted once the dongle ID passes validation, carrying the validated view model to
 * subscribers.
 */
package de.beltarix.vimcar.register.dongle.imei;

public class OnImeiScreenValidated {

    private final DongleImeiViewModel model;

    public OnImeiScreenValidated(final DongleImeiViewModel model) {
        this.model = model;
    }

    public DongleImeiViewModel getModel() {
        return model;
    }
}

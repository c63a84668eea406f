/*
 * Event posted on the bus once the car screen passes validation, carrying the shared view model.
 */
package de.beltarix.vimcar.register.dongle.car;

public class OnCarSelectionScreenValidated {

    private final CarSelectionViewModel model;

    public OnCarSelectionScreenValidated(CarSelectionViewModel model) {
        this.model = model;
    }

    public CarSelectionViewModel getModel() {
        return model;
    }
}

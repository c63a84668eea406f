/*
 * Carries no fields of its own; everything it holds comes from Entity.
 */
package de.beltarix.vimcar.model;

/**
 * An event reported for a car. The app only loads car events along with the user statistics and
 * reads none of their content.
 */
public class CarEvent extends Entity {

    public CarEvent() {
        super();
    }
}

/*
 * The wizard's steps, kept as the current screen and saved in instance state.
 */
package de.beltarix.vimcar.register.dongle;

public enum DongleScreen {
    WELCOME,
    CAR,
    IMEI,
    INTRO,
    CONNECT,
    MILEAGE,
    CONFIRM_MILEAGE,
    LOADING,
    O2_ACTIVATION_CODE;
}

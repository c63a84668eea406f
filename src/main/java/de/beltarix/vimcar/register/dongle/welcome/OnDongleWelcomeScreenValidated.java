package de.beltarix.vimcar.register.dongle.welcome;

/**
 * Posted when the welcome screen is validated by the user.
 */
public class OnDongleWelcomeScreenValidated {
}

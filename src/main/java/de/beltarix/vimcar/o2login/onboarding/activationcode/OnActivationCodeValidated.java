/*
 * Bus event posted once the entered activation code passes validation.
 */
package de.beltarix.vimcar.o2login.onboarding.activationcode;

public class OnActivationCodeValidated {

}

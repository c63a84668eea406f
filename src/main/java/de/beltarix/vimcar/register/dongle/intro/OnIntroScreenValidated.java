/*
 * Bus event with no data, posted when the intro screen's next button is tapped.
 */
package de.beltarix.vimcar.register.dongle.intro;

public class OnIntroScreenValidated {

    public OnIntroScreenValidated() {
    }
}

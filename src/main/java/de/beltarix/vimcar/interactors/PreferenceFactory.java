/*
 * Static factory that builds a Preference whose map holds exactly one entry, address_snapping set
 * to "true". Its private constructor throws AssertionError, so even reflective instantiation
 * fails.
 */
package de.beltarix.vimcar.interactors;

import de.beltarix.vimcar.model.Preference;

import java.util.HashMap;

public class PreferenceFactory {

    /**
     * Should not be instantiated.
     */
    private PreferenceFactory() {
        throw new AssertionError("No instances.");
    }
    /**
     * Creates a new {@link de.beltarix.vimcar.model.Preference}.
     *
     * @return Preference
     */
    public static Preference newValidPreference() {
        Preference preference = new Preference();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("address_snapping", "true");
        preference.setMap(map);
        return preference;
    }

}

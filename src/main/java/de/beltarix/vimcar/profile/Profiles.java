package de.beltarix.vimcar.profile;

import android.support.annotation.NonNull;

import de.beltarix.vimcar.localstorage.ProfileStorage;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.UserAgentInfo;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.AddressBuilder;

import timber.log.Timber;

/**
 * Helpers for reading the profile from local storage.
 */
public class Profiles {

    /**
     * Load profile from data storage. If the storage holds no profile, an empty profile is
     * returned instead.
     * @param profileStorage the data storage to load profile from.
     * @return an instance of profile, never null.
     */
    public static Profile loadProfile(@NonNull ProfileStorage profileStorage) {
        Profile profile = profileStorage.read();
        if (profile == null) {
            // Data storage should always return a valid profile, so this is an error case
            Timber.e(new NullPointerException(), "Failed to load profile from storage");
            profile = getEmptyProfile();
        }
        return profile;
    }

    /**
     * Every nested object is set to a non-null value, so callers can use the addresses,
     * coordinates and user agent info without null checks.
     */
    private static Profile getEmptyProfile() {
        final Profile profile = new Profile();
        profile.setPrivateAddress(new AddressBuilder().build());
        profile.setBusinessAddress(new AddressBuilder().build());
        profile.setTaxAddress(new AddressBuilder().build());
        profile.setPrivateAddressWorldCoordinates(new WorldCoordinates());
        profile.setBusinessAddressWorldCoordinates(new WorldCoordinates());
        profile.setUserAgentWeb(new UserAgentInfo());
        profile.setUserAgentIphone(new UserAgentInfo());
        profile.setUserAgentAndroid(new UserAgentInfo());
        return profile;
    }
}

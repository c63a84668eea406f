/*
 * Creates one sample profile with distinct private and business addresses and stores it through
 * create.
 */
package de.beltarix.vimcar.localstorage.impl.mock.mocksamples;

import de.beltarix.vimcar.localstorage.ProfileStorage;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.utils.AddressBuilder;

public class ProfileMockSample {

    public static void addIt(ProfileStorage ps) {
        Profile profile = new Profile();
        Address privateAddress = new AddressBuilder().streetName("Musterweg 2")
                .city("Berlin")
                .postalCode("54321")
                .country("Deutschland")
                .build();
        Address businessAddress = new AddressBuilder().streetName("Beispielstraße 1")
                .city("Berlin")
                .postalCode("12345")
                .country("Deutschland")
                .build();
        // The business address values are the same as those of the first two sample contacts.
        profile.setPrivateAddress(privateAddress);
        profile.setBusinessAddress(businessAddress);
        // On the single-value store, create overwrites any profile already held.
        ps.create(profile);
    }

}

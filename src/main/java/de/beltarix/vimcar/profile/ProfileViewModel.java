/*
 * Read-mostly model behind ProfileView. The constructor loads the profile, user and car once, and
 * the getters turn them into display strings for the bindings. A missing user or car yields empty
 * strings, and addresses are formatted by AddressPresenter. ProfileActivity also edits the object
 * returned by getProfile before saving it, and passes the address getters to the address search.
 */
package de.beltarix.vimcar.profile;

import android.content.Context;

import com.vimcar.spots.R;

import de.beltarix.vimcar.localstorage.CarStorage;
import de.beltarix.vimcar.localstorage.ProfileStorage;
import de.beltarix.vimcar.localstorage.UserStorage;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.OdometerInquiry;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.profile.car.Cars;
import de.beltarix.vimcar.trip.AddressPresenter;

import java.util.List;

public class ProfileViewModel {

    private final Context context;
    private final User user;
    private final Profile profile;
    private final Car car;
    private final List<OdometerInquiry> odometerInquires;

    public ProfileViewModel(final Context context, final UserStorage userStorage, final ProfileStorage profileStorage, final CarStorage carStorage, final List<OdometerInquiry> odometerInquires) {
        this.context = context;
        this.odometerInquires = odometerInquires;
        // Profiles.loadProfile substitutes an empty profile when storage has none, so profile is
        // not null here; the user may be null, which the getters guard against.
        profile = Profiles.loadProfile(profileStorage);
        user = userStorage.read();
        car = Cars.loadCar(carStorage);
    }

    public Profile getProfile() {
        return profile;
    }

    public Car getProfileCar() {
        return car;
    }

    public String getCarName() {
        Car car = getProfileCar();
        // With no car this returns an empty string rather than a name.
        return car == null ? "" : Cars.getCarName(car);
    }

    public String getCarOdometerValue() {
        // The odometer figure needs a user, so without one this returns "" instead of a formatted
        // label.
        if (user == null) {
            return "";
        }
        long odometerKilometers = Cars.getCurrentOdometerKm(user, odometerInquires);
        return context.getString(R.string.i18n_profile_label_odometer, odometerKilometers);
    }

    public String getName() {
        // A first name "A" and last name "B" give "A B".
        return user == null ? "" : user.getFirstname() + " " + user.getLastname();
    }

    public Address getPrivateAddress() {
        return profile == null ? null : profile.getPrivateAddress();
    }

    public String getPrivateAddressString() {
        final Address address = getPrivateAddress();
        return AddressPresenter.getContactAddress(context, address);
    }

    public Address getBusinessAddress() {
        return profile == null ? null : profile.getBusinessAddress();
    }

    public String getBusinessAddressString() {
        final Address address = getBusinessAddress();
        return AddressPresenter.getContactAddress(context, address);
    }

    /**
     * Visibility is derived from the address. The empty profile from Profiles.loadProfile holds
     * built, non-null addresses, so the button shows in that case too.
     */
    public boolean getDeletePrivateAddressButtonVisible(){
        return getPrivateAddress() != null;
    }

    /**
     * Does nothing: visibility is derived from the address, so any written value is discarded.
     */
    public void setDeletePrivateAddressButtonVisible(boolean visible) {
    }

    public boolean getDeleteBusinessAddressButtonVisible() {
        return getBusinessAddress() != null;
    }

    /**
     * Does nothing, for the same reason as the private-address setter.
     */
    public void setDeleteBusinessAddressButtonVisible(boolean visible) {
    }
}

/*
 * Static helpers that turn trip and contact addresses into display text. Every path first asks
 * addressEmpty, which treats a null address or one AddressUtil rejects as empty. It then picks one
 * of three results: a fallback, the detail fields joined by commas, or the venue name. Trip
 * addresses add one case: an empty address with null coordinates gets the no-coordinates label
 * instead of the no-address label.
 */
package de.beltarix.vimcar.trip;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.google.common.base.Preconditions;
import com.vimcar.spots.R;

import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.AddressUtil;
import de.beltarix.vimcar.model.utils.StringUtils;

/**
 * Presenter responsible for formatting addresses
 * to be displayed in the UI.
 */
public class AddressPresenter {

    /**
     * Throws even under reflective construction; the class is meant to be used only through its
     * static methods.
     */
    private AddressPresenter() {
        throw new AssertionError("No instances");
    }

    public static String formatStartAddress(Context context, Trip trip) {
        // A null context or trip fails fast with NullPointerException before any address is read.
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(trip);
        return getTripAddressString(context, trip.getStartAddress(), trip.getStartCoordinates());
    }

    public static String formatEndAddress(Context context, Trip trip) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(trip);
        return getTripAddressString(context, trip.getEndAddress(), trip.getEndCoordinates());
    }

    /**
     * @see #getAddressString(Context, Address)
     */
    public static Spanned formatAddress(Context context, Address address) {
        // The display string is parsed as HTML, so markup inside street, city or venue fields is
        // interpreted rather than shown literally.
        return Html.fromHtml(getAddressString(context, address));
    }

    /**
     * Unlike the display form, this adds the postal code and returns an empty string rather than a
     * localized label for an empty address; e.g. street, postal code and city become one
     * comma-separated string.
     */
    public static String getSearchAddressString(Address address) {
        return addressEmpty(address) ? "" :
                (AddressUtil.detailFieldsArePresent(address) ?
                        StringUtils.toCommaSeparatedValues(address.getStreetName(), address.getPostalCode(), address.getCity()) :
                        address.getVenueName());
    }

    public static String getContactAddress(Context context, Address address) {
        return getAddressString(context, address);
    }

    /**
     * Coordinates only matter when the address is empty: with coordinates the no-address label is
     * shown, without them the no-coordinates label.
     */
    private static String getTripAddressString(Context context, Address address, WorldCoordinates worldCoordinates) {
        return (addressEmpty(address) && worldCoordinates == null) ?
                context.getString(R.string.i18n_address_label_no_coordinates) :
                getAddressString(context, address);
    }

    /**
     * Create a display address from the given {@code address}.
     *
     * @param address address
     * @param context context
     * @return address in display form
     */
    private static String getAddressString(Context context, Address address) {
        // The context is only needed for the fallback label; with detail fields present, only
        // street and city are joined, leaving out the postal code.
        return addressEmpty(address) ?
                context.getString(R.string.i18n_address_label_no_address) :
                (AddressUtil.detailFieldsArePresent(address) ?
                        StringUtils.toCommaSeparatedValues(address.getStreetName(), address.getCity()) :
                        address.getVenueName());
    }

    private static boolean addressEmpty(Address address) {
        return address == null || !AddressUtil.isValid(address);
    }
}

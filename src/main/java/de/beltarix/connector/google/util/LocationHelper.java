/*
 * Turns location data into the app's own types: an Android geocoder address or a Google
 * place-details result becomes an Address through AddressBuilder, and WorldCoordinates becomes a
 * maps LatLng. All three methods are static and stateless.
 */
package de.beltarix.connector.google.util;

import com.google.android.gms.maps.model.LatLng;

import de.beltarix.connector.google.places.model.details.AddressComponent;
import de.beltarix.connector.google.places.model.details.PlaceDetails;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.AddressBuilder;

import java.util.List;

public class LocationHelper {

    public static Address convert(android.location.Address address) {
        AddressBuilder addressBuilder = new AddressBuilder();
        if (address.getMaxAddressLineIndex() > 0) {
            addressBuilder.streetName(address.getAddressLine(0));
        }
        addressBuilder.city(address.getLocality());
        addressBuilder.postalCode(address.getPostalCode());
        addressBuilder.country(address.getCountryName());
        return addressBuilder.build();
    }

    public static Address convert(PlaceDetails placeDetails) {
        final AddressBuilder addressBuilder = new AddressBuilder();
        final List<AddressComponent> addressComponents = placeDetails.getAddressComponents();
        // Empty defaults keep the concatenation below from printing "null" when the place has no
        // route or street number.
        String route = "";
        String streetNumber = "";

        // Each component goes to the first type check it matches. A later component of the same
        // type overwrites an earlier one, and types matching none of the checks are ignored.
        for (AddressComponent addressComponent : addressComponents) {
            if (addressComponent.isCountry()) {
                addressBuilder.country(addressComponent.getLongName());
            } else if (addressComponent.isLocality()) {
                addressBuilder.city(addressComponent.getLongName());
            } else if (addressComponent.isPostalCode()) {
                addressBuilder.postalCode(addressComponent.getLongName());
            } else if (addressComponent.isRoute()) {
                route = addressComponent.getLongName();
            } else if (addressComponent.isStreetNumber()) {
                streetNumber = addressComponent.getLongName();
            }
        }

        // For route "Hauptstraße" and number "5" this gives "Hauptstraße 5". A missing number
        // leaves a trailing space ("Hauptstraße "), and if both are missing the street is a single
        // space.
        addressBuilder.streetName(route + " " + streetNumber);

        // The place's own name is kept separately as the venue, apart from the street.
        addressBuilder.venueName(placeDetails.getName());

        return addressBuilder.build();
    }

    public static LatLng convert(WorldCoordinates worldCoordinates) {
        return new LatLng(worldCoordinates.getLatitude(), worldCoordinates.getLongitude());
    }
}

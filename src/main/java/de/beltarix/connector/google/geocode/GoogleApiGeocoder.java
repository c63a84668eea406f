/*
 * Turns an address into one query string with AddressUtil, or coordinates into a Location, and
 * sends it through GoogleGeocodeApi. The first result of the response is then mapped to the app
 * model. Both directions share firstResult, so an absent or empty result list gives a null item,
 * not an error. Status checks and timeouts are left to the injected GoogleGeocodeApi; this class
 * only maps responses.
 */
package de.beltarix.connector.google.geocode;

import de.beltarix.connector.google.geocode.model.AddressDetail;
import de.beltarix.connector.google.geocode.model.GeocodeResponse;
import de.beltarix.connector.google.places.model.details.Location;
import de.beltarix.connector.google.util.LocationHelper;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.AddressUtil;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Geocoder backed by the Google Geocoding API. The first result of a response is taken; an empty
 * response gives null. Errors of the call are passed on.
 */
public class GoogleApiGeocoder implements Geocoder {

    /**
     * Without the error-handling decorator, a failing status with no results maps to a null item
     * here, not to an error.
     */
    private final GoogleGeocodeApi googleGeocodeApi;

    public GoogleApiGeocoder(GoogleGeocodeApi googleGeocodeApi) {
        this.googleGeocodeApi = googleGeocodeApi;
    }

    @Override
    public Observable<WorldCoordinates> getCoordinatesFrom(Address address) {
        return googleGeocodeApi
                .geocode(AddressUtil.getFullString(address))
                .map(new Func1<GeocodeResponse, WorldCoordinates>() {
                    @Override
                    public WorldCoordinates call(GeocodeResponse response) {
                        // Only the first, best match is used, and its latitude and longitude
                        // become the coordinates.
                        AddressDetail addressDetail = firstResult(response);
                        return addressDetail == null ? null :
                                new WorldCoordinates(addressDetail.getLatitude(), addressDetail.getLongitude());
                    }
                });
    }

    @Override
    public Observable<Address> getAddressFrom(WorldCoordinates worldCoordinates) {
        return googleGeocodeApi
                .reverseGeocode(Location.from(worldCoordinates))
                .map(new Func1<GeocodeResponse, Address>() {
                    @Override
                    public Address call(GeocodeResponse response) {
                        AddressDetail addressDetail = firstResult(response);
                        // LocationHelper turns the first result into an app Address.
                        return addressDetail == null ? null : LocationHelper.convert(addressDetail);
                    }
                });
    }

    /**
     * Returns null when the response has no results, e.g. for ZERO_RESULTS.
     */
    private static AddressDetail firstResult(GeocodeResponse response) {
        // results is null when the response had no "results" key. Null and empty both lead to
        // null.
        List<AddressDetail> results = response.getResults();
        return results == null || results.isEmpty() ? null : results.get(0);
    }
}

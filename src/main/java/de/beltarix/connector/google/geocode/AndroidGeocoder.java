/*
 * Each lookup is wrapped in fromCallable, so the blocking platform call starts only on
 * subscription and runs again for every subscriber. subscribeOn moves that call off the
 * subscribing thread. Both directions ask for a single result, so the list holds at most one
 * entry. Coordinates are built directly from that entry, while an address goes through
 * LocationHelper.
 */
package de.beltarix.connector.google.geocode;

import de.beltarix.connector.google.util.LocationHelper;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.AddressUtil;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Geocoder backed by the platform geocoder. Its blocking lookups run on the io scheduler. Only the
 * first match is used; no match gives null, and a failing lookup (e.g. no backend service) is
 * passed on as an error.
 */
public class AndroidGeocoder implements Geocoder {

    private final android.location.Geocoder geocoder;

    public AndroidGeocoder(android.location.Geocoder geocoder) {
        this.geocoder = geocoder;
    }

    @Override
    public Observable<WorldCoordinates> getCoordinatesFrom(final Address address) {
        return Observable.fromCallable(new Callable<WorldCoordinates>() {
            @Override
            public WorldCoordinates call() throws Exception {
                // AddressUtil flattens the address to one line before the name lookup. The limit
                // of 1 keeps only the best match.
                List<android.location.Address> addresses =
                        geocoder.getFromLocationName(AddressUtil.getFullString(address), 1);
                // A null list and an empty list both count as no match. fromCallable passes the
                // null on as the single item.
                if (addresses == null || addresses.isEmpty()) {
                    return null;
                }
                android.location.Address found = addresses.get(0);
                return new WorldCoordinates(found.getLatitude(), found.getLongitude());
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Address> getAddressFrom(final WorldCoordinates worldCoordinates) {
        return Observable.fromCallable(new Callable<Address>() {
            @Override
            public Address call() throws Exception {
                // The coordinates are read inside the callable. A null worldCoordinates therefore
                // fails only on subscription, as an onError, and not when the observable is built.
                List<android.location.Address> addresses = geocoder.getFromLocation(
                        worldCoordinates.getLatitude(), worldCoordinates.getLongitude(), 1);
                if (addresses == null || addresses.isEmpty()) {
                    return null;
                }
                return LocationHelper.convert(addresses.get(0));
            }
        }).subscribeOn(Schedulers.io());
    }
}

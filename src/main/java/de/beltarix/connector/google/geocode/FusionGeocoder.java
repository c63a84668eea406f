/*
 * Chains two geocoders for each lookup. The platform lookup runs first, and its error is logged
 * and turned into a null item. flatMap then either passes a found value on or subscribes to the
 * Geocoding API lookup with the same input. The API geocoder is asked only when the platform
 * lookup gave nothing, and its own errors are not caught here.
 */
package de.beltarix.connector.google.geocode;

import de.beltarix.connector.google.util.LogErrorAction;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.WorldCoordinates;

import rx.Observable;
import rx.functions.Func1;

/**
 * Asks the platform geocoder first. When it finds nothing or fails, the Geocoding API geocoder
 * answers instead; its result, null or error, is passed on.
 */
public class FusionGeocoder implements Geocoder {

    private final Geocoder androidGeocoder;

    private final Geocoder googleApiGeocoder;

    /**
     * The constructor takes the concrete types and so fixes which geocoder is tried first.
     */
    public FusionGeocoder(AndroidGeocoder androidGeocoder, GoogleApiGeocoder googleApiGeocoder) {
        this.androidGeocoder = androidGeocoder;
        this.googleApiGeocoder = googleApiGeocoder;
    }

    @Override
    public Observable<WorldCoordinates> getCoordinatesFrom(final Address address) {
        // Example: the platform lookup throws an IOException. doOnError hands it to
        // LogErrorAction, onErrorReturn emits null, and flatMap subscribes to
        // googleApiGeocoder.getCoordinatesFrom(address), whose item or error then ends the stream.
        return androidGeocoder
                .getCoordinatesFrom(address)
                // A platform failure is logged and then treated like "nothing found".
                .doOnError(new LogErrorAction("Platform geocoder failed for address: %s", address))
                .onErrorReturn(FusionGeocoder.<WorldCoordinates>nullResult())
                .flatMap(new Func1<WorldCoordinates, Observable<WorldCoordinates>>() {
                    @Override
                    public Observable<WorldCoordinates> call(WorldCoordinates worldCoordinates) {
                        // A found value is wrapped again with just, so both branches return a
                        // one-item observable.
                        return worldCoordinates != null ?
                                Observable.just(worldCoordinates) :
                                googleApiGeocoder.getCoordinatesFrom(address);
                    }
                });
    }

    @Override
    public Observable<Address> getAddressFrom(final WorldCoordinates worldCoordinates) {
        // Same flow as getCoordinatesFrom. The log message arguments read the coordinates while
        // the chain is built, so a null worldCoordinates throws here and not inside the
        // observable.
        return androidGeocoder
                .getAddressFrom(worldCoordinates)
                .doOnError(new LogErrorAction("Platform geocoder failed for coordinates: %s,%s",
                        worldCoordinates.getLatitude(), worldCoordinates.getLongitude()))
                .onErrorReturn(FusionGeocoder.<Address>nullResult())
                .flatMap(new Func1<Address, Observable<Address>>() {
                    @Override
                    public Observable<Address> call(Address address) {
                        return address != null ?
                                Observable.just(address) :
                                googleApiGeocoder.getAddressFrom(worldCoordinates);
                    }
                });
    }

    /**
     * Turns any throwable into a null item, which the flatMap steps above read as nothing found.
     */
    private static <T> Func1<Throwable, T> nullResult() {
        return new Func1<Throwable, T>() {
            @Override
            public T call(Throwable throwable) {
                return null;
            }
        };
    }
}

/*
 * Wraps every call of the injected client in the same chain. GoogleApiResponseCheck is flatMapped
 * over the response, a timeout bounds the whole call, and failures are logged together with the
 * request input before they are passed on. Callers therefore see a bad status, a timeout or a
 * network failure as onError.
 */
package de.beltarix.connector.google.geocode;

import de.beltarix.connector.google.geocode.model.GeocodeResponse;
import de.beltarix.connector.google.places.GoogleApiResponseCheck;
import de.beltarix.connector.google.places.model.details.Location;
import de.beltarix.connector.google.util.LogErrorAction;

import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * A decorator of {@link GoogleGeocodeApi} with error handling.
 */
public class GoogleGeocodeApiWithErrorHandling implements GoogleGeocodeApi {

    /**
     * Undecorated client. Every call delegates to it.
     */
    private final GoogleGeocodeApi googleGeocodeApi;


    public GoogleGeocodeApiWithErrorHandling(GoogleGeocodeApi googleGeocodeApi) {
        this.googleGeocodeApi = googleGeocodeApi;
    }

    @Override
    public Observable<GeocodeResponse> geocode(String address) {
        // Same chain as the Places decorator: status check, then a 25-second timeout, then
        // logging. The error still reaches the subscriber.
        return googleGeocodeApi
                .geocode(address)
                .flatMap(new GoogleApiResponseCheck<GeocodeResponse>())
                .timeout(25, TimeUnit.SECONDS)
                .doOnError(new LogErrorAction("Failed to geocode address: %s", address));
    }

    @Override
    public Observable<GeocodeResponse> reverseGeocode(Location location) {
        // timeout comes after flatMap, so the 25 seconds cover the request and the status check
        // together. The TimeoutException it raises also passes through doOnError and is logged.
        return googleGeocodeApi
                .reverseGeocode(location)
                .flatMap(new GoogleApiResponseCheck<GeocodeResponse>())
                .timeout(25, TimeUnit.SECONDS)
                .doOnError(new LogErrorAction("Failed to reverse geocode location: %s", location));
    }
}

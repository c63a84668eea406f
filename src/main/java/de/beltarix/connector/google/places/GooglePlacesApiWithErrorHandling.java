/*
 * Wraps another GooglePlacesApi and gives each call the same pipeline: a non-successful status
 * becomes an error via GoogleApiResponseCheck, a 25-second timeout bounds the call, and any error
 * is logged with the call's arguments before reaching the subscriber.
 */
package de.beltarix.connector.google.places;

import de.beltarix.connector.google.places.model.details.Location;
import de.beltarix.connector.google.places.model.details.PlaceDetailsResponse;
import de.beltarix.connector.google.places.model.list.PredictionResponse;
import de.beltarix.connector.google.util.LogErrorAction;

import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * A decorator of {@link GooglePlacesApi} with error handling.
 */
public class GooglePlacesApiWithErrorHandling implements GooglePlacesApi {

    /**
     * The delegate that performs the requests; every method calls it unconditionally, so a null
     * here fails at the first call.
     */
    private final GooglePlacesApi googlePlacesApi;


    public GooglePlacesApiWithErrorHandling(GooglePlacesApi googlePlacesApi) {
        this.googlePlacesApi = googlePlacesApi;
    }

    @Override
    public Observable<PredictionResponse> autocomplete(String input, String components) {
        // Order matters: timeout sits after the status check so it bounds the whole chain, and
        // doOnError comes last so it also logs the TimeoutException and GoogleApiException, not
        // only network failures.
        return googlePlacesApi
                .autocomplete(input, components)
                .flatMap(new GoogleApiResponseCheck<PredictionResponse>())
                .timeout(25, TimeUnit.SECONDS)
                .doOnError(new LogErrorAction(
                        "Failed to load autocomplete with input: %s, components: %s",
                        input,
                        components)
                );
    }

    @Override
    public Observable<PredictionResponse> autocomplete(String input, String components, Location location) {
        // Same chain as the two-argument variant; the location also appears in the log message.
        return googlePlacesApi
                .autocomplete(input, components, location)
                .flatMap(new GoogleApiResponseCheck<PredictionResponse>())
                .timeout(25, TimeUnit.SECONDS)
                .doOnError(new LogErrorAction(
                        "Failed to load autocomplete with input: %s, components: %s, location: %s",
                        input,
                        components,
                        location)
                );
    }

    @Override
    public Observable<PlaceDetailsResponse> details(String placeId) {
        return googlePlacesApi
                .details(placeId)
                .flatMap(new GoogleApiResponseCheck<PlaceDetailsResponse>())
                .timeout(25, TimeUnit.SECONDS)
                .doOnError(new LogErrorAction("Failed to load details with placeId: %s", placeId));
    }
}

package de.beltarix.connector.google.places;

import de.beltarix.connector.google.places.model.details.Location;
import de.beltarix.connector.google.places.model.details.PlaceDetailsResponse;
import de.beltarix.connector.google.places.model.list.PredictionResponse;

import retrofit.http.EncodedQuery;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

/**
 * Paths are relative to PLACES_BASE_URL. The interceptor in RetrofitGooglePlacesApi adds the key
 * and language parameters. The location variant sends Location.toString() unencoded, e.g.
 * "52.52,13.405", and biases results to a 50000 m radius.
 */
public interface GooglePlacesApi {

    /**
     * Appended as the "key" query parameter on every request.
     */
    String GOOGLE_PLACES_API_KEY = "YOUR_GOOGLE_PLACES_API_KEY";

    /**
     * Has no trailing slash because every request path begins with one.
     */
    String PLACES_BASE_URL = System.getProperty("server.places", "https://maps.googleapis.com/maps/api/place");


    /**
     * Returns autocomplete data for given {@code input}.
     *
     * @param input      The text to autocomplete.
     * @param components Restricts results to the particular country/countries.
     * @return Response with a list of predictions.
     */
    @GET("/autocomplete/json?types=address")
    Observable<PredictionResponse> autocomplete(@Query("input") String input, @Query("components") String components);


    /**
     * Returns autocomplete data for given {@code input}.
     *
     * @param input      The text to autocomplete.
     * @param components Restricts results to the particular country/countries.
     * @param location   The point around which you wish to retrieve place information.
     * @return Response with a list of predictions.
     */
    @GET("/autocomplete/json?radius=50000&types=address")
    Observable<PredictionResponse> autocomplete(
            @Query("input") String input,
            @Query("components") String components,
            @EncodedQuery("location") Location location);

    /**
     * Returns detailed result for a {@code placeId}.
     *
     * @param placeId Internal id, related to the place.
     * @return Response with details.
     */
    @GET("/details/json")
    Observable<PlaceDetailsResponse> details(@Query("placeid") String placeId);
}

package de.beltarix.connector.google.geocode;

import de.beltarix.connector.google.geocode.model.GeocodeResponse;
import de.beltarix.connector.google.places.model.details.Location;

import retrofit.http.EncodedQuery;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

/**
 * Geocoding calls of the Google Maps API. Paths are relative to the endpoint set in
 * RetrofitGoogleGeocodeApi, whose interceptor adds the language parameter.
 */
public interface GoogleGeocodeApi {

    /**
     * Looks up the coordinates of an address.
     *
     * @param address The address as one text, e.g. "Hauptstraße 5, Berlin, 10115, Deutschland".
     * @return Response with the matching places.
     */
    @GET("/geocode/json")
    Observable<GeocodeResponse> geocode(@Query("address") String address);

    /**
     * Looks up the address of a position. The location is sent unencoded as "lat,lng".
     *
     * @param location The position to resolve.
     * @return Response with the places at that position, the most precise first.
     */
    @GET("/geocode/json")
    Observable<GeocodeResponse> reverseGeocode(@EncodedQuery("latlng") Location location);
}

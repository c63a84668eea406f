/*
 * Builds the Retrofit client for the Places endpoints, wiring a lenient snake_case Jackson
 * converter and an interceptor that appends key and language to every request, and returns a
 * GooglePlacesApi proxy.
 */
package de.beltarix.connector.google.places;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import de.beltarix.vimcar.model.utils.LocaleFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

public class RetrofitGooglePlacesApi {

    private RetrofitGooglePlacesApi() {
        throw new AssertionError("No instances.");
    }

    /**
     * Creates a retrofit adapter instance for the Google Places API.
     *
     * @param loggingEnabled <code>true</code> to enable verbose logging (including the body of the HTTP call),
     *                                      <code>false</code> to disable logging.
     * @return New retrofit adapter instance.
     */
    public static GooglePlacesApi createRetrofitAdapter(boolean loggingEnabled) {
        // PLACES_BASE_URL is evaluated once when GooglePlacesApi is initialized, so the
        // server.places property must be set before that, unlike the geocode factory, which reads
        // its property per call.
        return new RestAdapter.Builder()
                .setLogLevel(loggingEnabled ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setConverter(createConverter())
                .setRequestInterceptor(createRequestInterceptor())
                .setEndpoint(GooglePlacesApi.PLACES_BASE_URL)
                .build().create(GooglePlacesApi.class);
    }

    private static JacksonConverter createConverter() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Names like place_id and location_type map to placeId and locationType; fields with no
        // Java counterpart are ignored per the line above.
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
        return new JacksonConverter(objectMapper);
    }


    private static RequestInterceptor createRequestInterceptor() {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Both parameters join every request, e.g. details("abc") sends placeid=abc
                // together with key and language.
                request.addQueryParam("key", GooglePlacesApi.GOOGLE_PLACES_API_KEY);
                request.addQueryParam("language", LocaleFactory.getLocale().getLanguage());
            }
        };
    }

}

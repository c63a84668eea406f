/*
 * Builds the Retrofit client for the Google geocoding endpoints: createRetrofitAdapter wires a
 * Jackson converter and a request interceptor into a RestAdapter and returns a GoogleGeocodeApi
 * proxy. The class holds no state, so each call yields a separate adapter.
 */
package de.beltarix.connector.google.geocode;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import de.beltarix.vimcar.model.utils.LocaleFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

public class RetrofitGoogleGeocodeApi {

    private RetrofitGoogleGeocodeApi() {
        throw new AssertionError("No instances.");
    }

    /**
     * Creates a retrofit adapter instance for geocode of Google Maps API.
     *
     * @param loggingEnabled <code>true</code> to enable verbose logging (including the body of the HTTP call),
     *                                      <code>false</code> to disable logging.
     * @return New retrofit adapter instance.
     */
    public static GoogleGeocodeApi createRetrofitAdapter(boolean loggingEnabled) {
            // The endpoint is read from the server.geocode system property on every call, so it
            // can point at another server without rebuilding the code, falling back to the public
            // Maps API base.
            return new RestAdapter.Builder()
                    .setLogLevel(loggingEnabled ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                    .setConverter(createConverter())
                    .setRequestInterceptor(createRequestInterceptor())
                    .setEndpoint(System.getProperty("server.geocode", "https://maps.googleapis.com/maps/api"))
                    .build().create(GoogleGeocodeApi.class);
    }

    private static JacksonConverter createConverter() {
        ObjectMapper objectMapper = new ObjectMapper();
        // Unknown JSON fields are skipped rather than failing the whole parse.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Maps snake_case JSON onto camelCase fields, e.g. place_id fills placeId.
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
        return new JacksonConverter(objectMapper);
    }


    private static RequestInterceptor createRequestInterceptor() {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Runs for each request, so the language follows the current locale at send time,
                // e.g. a German locale adds language=de.
                request.addQueryParam("language", LocaleFactory.getLocale().getLanguage());
            }
        };
    }

}

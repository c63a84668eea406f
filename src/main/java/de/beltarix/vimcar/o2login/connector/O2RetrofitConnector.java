/*
 * Builds the O2Connector used by callers: a Retrofit REST adapter over an OkHttp client, with
 * Jackson conversion and the O2 endpoint, wrapped in O2ErrorConnector so every call gets its
 * timeouts and error checks.
 */
package de.beltarix.vimcar.o2login.connector;

import com.squareup.okhttp.OkHttpClient;

import de.beltarix.vimcar.serverconnector.impl.ObjectMapperFactory;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.JacksonConverter;

public class O2RetrofitConnector {

    /**
     * Static factory only; the constructor throws even when called through reflection.
     */
    private O2RetrofitConnector() {
        throw new AssertionError("No instances.");
    }

    /**
     * logEnabled switches Retrofit logging between FULL, which includes headers and bodies, and
     * NONE.
     */
    public static O2Connector createO2connector(boolean logEnabled) {

        OkHttpClient okHttpClient = createHttpClient();

        final RestAdapter.LogLevel logLevel = logEnabled
                ? RestAdapter.LogLevel.FULL
                : RestAdapter.LogLevel.NONE;

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setClient(new OkClient(okHttpClient))
                .setConverter(new JacksonConverter(ObjectMapperFactory.createMapper()))
                .setEndpoint(O2Urls.O2_ENDPOINT)
                .build();

        O2Connector retrofitO2Connector = restAdapter
                .create(O2Connector.class);

        return new O2ErrorConnector(retrofitO2Connector);
    }

    public static OkHttpClient createHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Each call creates a new client with its own WebViewCookieHandler instance.
        okHttpClient.setCookieHandler(new WebViewCookieHandler());

        return okHttpClient;
    }

}

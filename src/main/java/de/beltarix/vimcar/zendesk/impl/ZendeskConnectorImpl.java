/*
 * Builds the live connector. It picks a channel label from the app flag, then assembles a Retrofit
 * adapter with an OkHttp client, Jackson JSON conversion and the authorization interceptor, and
 * returns the generated ZendeskConnector.
 */
package de.beltarix.vimcar.zendesk.impl;

import com.squareup.okhttp.OkHttpClient;

import de.beltarix.vimcar.zendesk.ZendeskConnector;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.JacksonConverter;

public class ZendeskConnectorImpl {

	private ZendeskConnectorImpl() {
		throw new AssertionError("No instances.");
	}

	/**
	 * Static and overwritten by each createZendeskConnector call, so it holds the label from the
	 * latest call and is null before the first.
	 */
	public static String ZENDESK_CHANNEL;
	
	public static ZendeskConnector createZendeskConnector(String endpoint, boolean isClassicApp) {
		if(isClassicApp) {
			ZENDESK_CHANNEL = "Android o2";
		} else {
			ZENDESK_CHANNEL = "Android";
		}
		RestAdapter zendeskRestAdapter = new RestAdapter.Builder()
				.setClient(new OkClient(new OkHttpClient()))
				.setConverter(new JacksonConverter())
				.setRequestInterceptor(new AuthorizationRequestInterceptor())
				.setEndpoint(endpoint).build();

		return zendeskRestAdapter.create(ZendeskConnector.class);
	}
}

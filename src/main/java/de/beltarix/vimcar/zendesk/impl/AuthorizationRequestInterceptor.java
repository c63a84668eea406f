/*
 * Adds an HTTP Basic Authorization header, built from fixed credentials, to every outgoing
 * Retrofit request.
 */
package de.beltarix.vimcar.zendesk.impl;

import de.beltarix.vimcar.model.utils.Base64Coder;

import retrofit.RequestInterceptor;

public class AuthorizationRequestInterceptor implements RequestInterceptor {
	private static final String USER_NAME = "support.user@example.com";
	private static final String PASSWORD = "YOUR_PASSWORD";

	@Override
	public void intercept(RequestFacade request) {
		String authorizationHeader = encodeCredentialsForBasicAuthorization();
		request.addHeader("Authorization", authorizationHeader);
	}

	private String encodeCredentialsForBasicAuthorization() {
		// Basic auth joins user and password with a colon, Base64-encodes the pair and prefixes it
		// with "Basic "; the header is rebuilt for each request.
		String userPassword = USER_NAME + ":" + PASSWORD;
		String encodedAuthorization = Base64Coder.encodeString(userPassword);
		return "Basic " + encodedAuthorization;
	}
}

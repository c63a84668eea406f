/*
 * Carries a POST to the logout path with no fields. Every instance is the same request.
 */
package de.beltarix.vimcar.serverconnector.impl;

/**
 * Helper class to support marshaling JSON requests to the Server - ends the session. It has no
 * properties, so its body is an empty JSON object.
 */
public class JSONLogoutTransport extends JSONTransport
{
	static final String logoutRESTpath = "logout";

	public JSONLogoutTransport() {
		super(logoutRESTpath, HttpMethod.POST);
	}
}

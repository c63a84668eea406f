/*
 * Carries a user update as a PUT. The whole User sits under the single JSON key user, and an
 * optional target user id goes into the path.
 */
package de.beltarix.vimcar.serverconnector.impl;

import de.beltarix.vimcar.model.User;

/**
 * Helper class to support marshaling JSON requests to the Server - optimized for PUT-style requests (create/update)
 */
public class JSONUserTransport extends JSONTransport
{
	/**
	 * The same path the user is read from.
	 */
	static final String userRESTpath = "users";

	private User user;

	/**
	 * for_userid is inserted into the path exactly as given, with no parsing or encoding.
	 */
	public JSONUserTransport(User user, String for_userid) {
		// A null for_userid gives the bare path "users"; for_userid "42" gives "users?userid=42".
		super(userRESTpath + ((for_userid != null) ? ("?userid="+for_userid) : ""), HttpMethod.PUT);
		this.user = user;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}

/*
 * Carries the login request, a POST to a fixed relative path. When Jackson writes the object,
 * email and password are the JSON keys, named after their getters.
 */
package de.beltarix.vimcar.serverconnector.impl;

/**
 * Helper class to support marshaling JSON requests to the Server - logs in with email and password.
 * The session comes back as a cookie.
 */
@SuppressWarnings("unused")
public class JSONLoginTransport extends JSONTransport
{
	static final String loginRESTpath = "login";

	private String email;
	private String password;

	public JSONLoginTransport(String email, String password) {
		super(loginRESTpath, HttpMethod.POST);
		this.email = email;
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

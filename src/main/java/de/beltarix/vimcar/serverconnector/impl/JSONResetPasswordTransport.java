/*
 * Carries the password-reset request, a POST to a fixed relative path. When written as JSON, its
 * one key is email.
 */
package de.beltarix.vimcar.serverconnector.impl;

/**
 * Helper class to support marshaling JSON requests to the Server - asks the server to reset the
 * password of the account with the given email.
 */
@SuppressWarnings("unused")
public class JSONResetPasswordTransport extends JSONTransport
{
	static final String resetPasswordRESTpath = "reset-password";

	private String email;

	public JSONResetPasswordTransport(String email) {
		super(resetPasswordRESTpath, HttpMethod.POST);
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}

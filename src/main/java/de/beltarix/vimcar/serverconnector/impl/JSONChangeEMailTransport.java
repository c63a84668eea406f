/*
 * Carries the change-email request. The constructor fixes the relative path and the PUT method
 * through JSONTransport, and the two fields are exposed through getters as newEmail and password.
 * When Jackson writes the object, those getter names become the JSON keys.
 */
package de.beltarix.vimcar.serverconnector.impl;

/**
 * Helper class to support marshaling JSON requests to the Server - changes the account's email,
 * confirmed with the current password.
 */
@SuppressWarnings("unused")
public class JSONChangeEMailTransport extends JSONTransport
{
	static final String changeEMailRESTpath = "change-email";

	private String newEmail;
	private String password;

	public JSONChangeEMailTransport(String newEmail, String password) {
		super(changeEMailRESTpath, HttpMethod.PUT);
		this.newEmail = newEmail;
		this.password = password;
	}

	public String getNewEmail() {
		return newEmail;
	}

	public void setNewEmail(String newEmail) {
		this.newEmail = newEmail;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

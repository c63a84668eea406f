/*
 * Carries the change-password request, which is always a PUT to one fixed relative path. The
 * current and new password travel as fields, and the setters can change them before sending.
 */
package de.beltarix.vimcar.serverconnector.impl;

/**
 * Helper class to support marshaling JSON requests to the Server - replaces the current password by
 * a new one.
 */
@SuppressWarnings("unused")
public class JSONChangePasswordTransport extends JSONTransport
{
	static final String changePasswordRESTpath = "change-password";

	private String currentPassword;
	private String newPassword;

	/**
	 * When Jackson writes the object, the getters below become the JSON keys currentPassword and
	 * newPassword. With the ObjectMapperFactory mapper, a null value drops its key instead of
	 * sending null.
	 */
	public JSONChangePasswordTransport(String currentPassword, String newPassword) {
		super(changePasswordRESTpath, HttpMethod.PUT);
		this.currentPassword = currentPassword;
		this.newPassword = newPassword;
	}

	public String getCurrentPassword() {
		return currentPassword;
	}

	public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}

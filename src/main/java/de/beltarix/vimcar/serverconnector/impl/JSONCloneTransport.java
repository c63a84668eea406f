/*
 * Carries the admin request to clone an account. The source user id goes into the path once, in
 * the constructor, and only newUsername and newPassword remain as properties.
 */
package de.beltarix.vimcar.serverconnector.impl;

/**
 * Helper class to support marshaling JSON requests to the Server - copies the account with the given
 * user id into a new account with the given username and password (admin only).
 */
@SuppressWarnings("unused")
public class JSONCloneTransport extends JSONTransport
{
	static final String cloneRESTpath = "clone-account";

	private String newUsername;
	private String newPassword;

	/**
	 * userid is not stored in a field, so it appears only in the path and never as a JSON key. A
	 * negative id is concatenated as it is, for example "clone-account?userid=-1".
	 */
	public JSONCloneTransport(long userid, String newUsername, String newPassword) {
		// The account to copy goes into the path, as for the other admin calls: "clone-account?userid=42".
		super(cloneRESTpath + "?userid=" + userid, HttpMethod.POST);
		this.newUsername = newUsername;
		this.newPassword = newPassword;
	}

	public String getNewUsername() {
		return newUsername;
	}

	public void setNewUsername(String newUsername) {
		this.newUsername = newUsername;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}

/*
 * Carries the registration request, a POST to a fixed relative path. The five constructor
 * arguments are exposed through getters, so email, password, firstname, lastname and gender become
 * the JSON keys when Jackson writes the object. With the ObjectMapperFactory mapper, a null
 * argument drops its key; for example, a null gender sends no gender key at all.
 */
package de.beltarix.vimcar.serverconnector.impl;

import de.beltarix.vimcar.model.User;

/**
 * Helper class to support marshaling JSON requests to the Server - creates a new account.
 */
@SuppressWarnings("unused")
public class JSONRegisterTransport extends JSONTransport
{
	static final String registerRESTpath = "register";

	private String email;
	private String password;
	private String firstname;
	private String lastname;
	/**
	 * Uses the enum from the User model, so it is written the same way as on a User.
	 */
	private User.Gender gender;

	public JSONRegisterTransport(String email, String password, String firstname, String lastname, User.Gender gender) {
		super(registerRESTpath, HttpMethod.POST);
		this.email = email;
		this.password = password;
		this.firstname = firstname;
		this.lastname = lastname;
		this.gender = gender;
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

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public User.Gender getGender() {
		return gender;
	}

	public void setGender(User.Gender gender) {
		this.gender = gender;
	}
}

/*
 * Adapts a User to the property names used by UserDetailView's bindings. Reads and writes go to
 * the wrapped object directly, so getUser returns the edited user without any copy.
 */
package de.beltarix.vimcar.profile.user;

import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.mvvm.binding.annotations.NotEmpty;

public class UserViewModel {

	private final User user;

	public UserViewModel(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}

	public boolean getMale() {
		// A null gender reads as UNKNOWN through Users.getGender, so both FEMALE and UNKNOWN give
		// false here.
		return Users.getGender(user) == User.Gender.MALE;
	}

	public void setMale(boolean male) {
		// Only MALE or FEMALE is ever written, so an UNKNOWN gender becomes one of them once the
		// model is written.
		user.setGender(male ? User.Gender.MALE : User.Gender.FEMALE);
	}

	@NotEmpty(2131165483)
	public String getFirstName() {
		return user.getFirstname();
	}

	public void setFirstName(String firstName) {
		user.setFirstname(firstName);
	}

	@NotEmpty(2131165484)
	public String getLastName() {
		return user.getLastname();
	}

	public void setLastName(String lastName) {
		user.setLastname(lastName);
	}

	public String getEmail() {
		return user.getEmail();
	}

	public void setEmail(String ignored) {
		// Ignored; the e-mail address is changed through a separate server request.
	}

	public boolean getEmailVisibility() {
		return FeatureConfig.SPOTS;
	}

	public void setEmailVisibility(boolean ignored) {
		// Ignored; the visibility depends on the feature configuration.
	}
}

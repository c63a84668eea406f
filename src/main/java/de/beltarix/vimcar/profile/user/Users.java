package de.beltarix.vimcar.profile.user;

import de.beltarix.vimcar.model.User;

/**
 * Utility class for users.
 */
public class Users {

	private Users() {
		throw new AssertionError("No instances.");
	}

	/**
	 * Returns the gender or {@link de.beltarix.vimcar.model.User.Gender#UNKNOWN} if the
	 * user's gender was not set.
	 */
	public static User.Gender getGender(User user) {
		// Never returns null; a missing gender becomes UNKNOWN.
		return user.getGender() == null
				? User.Gender.UNKNOWN : user.getGender();
	}

	/**
	 * Returns a copy of the given user with all fields set.
	 * @param user The user to be copied.
	 * @return A new user with the same values as the given user.
	 */
	public static User duplicate(User user) {
		// Only the fields listed below are copied. Any other field keeps the value a new User
		// starts with.
		User newUser = new User();
		newUser.setCreated(user.getCreated());
		newUser.setEmail(user.getEmail());
		newUser.setFirstname(user.getFirstname());
		newUser.setGender(user.getGender());
		newUser.setId(user.getId());
		newUser.setLastname(user.getLastname());
		newUser.setStatistics(user.getStatistics());
		return newUser;
	}
}

package de.beltarix.vimcar.model.utils;

import org.joda.time.DateTime;

/**
 * Utility methods for {@link DateTime} objects.
 * 
 */
public class DateTimeUtils {

	private DateTimeUtils() {
		throw new AssertionError("No instances.");
	}

	/**
	 * <p>
	 * Safely compares two <code>DateTime</code>s using
	 * {@link DateTime#isEqual(ReadableInstant)} method. <code>null</code>
	 * <code>DateTime</code>s possible.
	 * </p>
	 * 
	 * @param lhs
	 *            The left-hand value in the comparison.
	 * @param rhs
	 *            The right-hand value in the comparison.
	 * @return <code>true</code> if the two <code>DateTime</code>s are equal;
	 *         <code>false</code> otherwise.
	 */
	public static boolean safeEquals(DateTime lhs, DateTime rhs) {
		// isEqual compares instants only, so the same moment in different time zones counts as
		// equal, unlike DateTime.equals. Two nulls are equal; a single null is not.
		boolean result = false;

		if (lhs == rhs) {
			result = true;
		} else if (lhs == null || rhs == null) {
			result = false;
		} else {
			result = lhs.isEqual(rhs);
		}

		return result;
	}
}

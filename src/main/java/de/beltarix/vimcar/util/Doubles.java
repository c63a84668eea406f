package de.beltarix.vimcar.util;

import de.beltarix.vimcar.model.utils.StringUtils;

import timber.log.Timber;

public class Doubles {

    private Doubles() {
    }

    /**
     * Extends {@link Double#parseDouble(String)} to return 0 when string it isn't a valid double.
     *
     * @param doubleString The String representation of double
     * @return Double represented by this String if it is a valid double; otherwise, return 0.
     */
    public static double fromStringOrZero(String doubleString) {
        // Null or empty input returns 0 without logging; "abc" also returns 0 but is logged, and
        // both look the same as a real "0".
        double result = 0;
        if (!StringUtils.isEmpty(doubleString)) {
            try {
                result = Double.parseDouble(doubleString);
            } catch (NumberFormatException e) {
                Timber.e(e, "Failed to parse double from string: " + doubleString);
            }
        }
        return result;
    }
}

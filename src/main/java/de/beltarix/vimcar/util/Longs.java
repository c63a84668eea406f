package de.beltarix.vimcar.util;

import de.beltarix.vimcar.model.utils.StringUtils;

import timber.log.Timber;

public class Longs {

    private Longs() {
    }

    /**
     * Extends {@link Long#parseLong(String)} to return 0 when string it isn't a valid long.
     *
     * @param longString The String representation of long
     * @return Long represented by this String if it is a valid long; otherwise, return 0.
     */
    public static long fromStringOrZero(String longString) {
        // Null or empty input returns 0 silently; unparsable input like "12a" returns 0 and is
        // logged.
        long result = 0;
        if (!StringUtils.isEmpty(longString)) {
            try {
                result = Long.parseLong(longString);
            } catch (NumberFormatException e) {
                Timber.e(e, "Failed to parse long from string: " + longString);
            }
        }
        return result;
    }
}

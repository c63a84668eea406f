package de.beltarix.vimcar.util;

import android.support.annotation.NonNull;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Static helpers comparing Joda times against the current moment in the default zone.
 */
public class DateTimes {

    private DateTimes() {
        throw new AssertionError("No instances");
    }

    /**
     * Tells whether the specified time is in the future.
     *
     * @return true if the specified time is in the future, false otherwise
     */
    public static boolean futureTime(@NonNull DateTime dateTime) {
        return dateTime.isAfter(DateTime.now());
    }

    /**
     * Tells whether the specified date is in the future.
     *
     * @return true if the specified date is in the future, false otherwise
     */
    public static boolean futureDate(@NonNull LocalDate date) {
        // Compares calendar days in the default zone, so any time later today is not a future
        // date.
        final LocalDate today = DateTime.now().toLocalDate();
        return date.isAfter(today);
    }

    /**
     * Tells whether the specified date is in the future.
     *
     * @return true if the specified date is in the future, false otherwise
     */
    public static boolean futureDate(@NonNull DateTime dateTime) {
        return futureDate(dateTime.toLocalDate());
    }

    /**
     * @return the first DateTime if it is before the second DateTime,
     * otherwise the second DateTime is returned
     */
    @NonNull
    public static DateTime min(@NonNull DateTime first, @NonNull DateTime second) {
        // On equal instants the second argument is returned.
        return first.isBefore(second) ? first : second;
    }

    /**
     * @return the first DateTime if it is after the second DateTime,
     * otherwise the second DateTime is returned
     */
    @NonNull
    public static DateTime max(@NonNull DateTime first, @NonNull DateTime second) {
        // On equal instants the second argument is returned.
        return first.isAfter(second) ? first : second;
    }

}

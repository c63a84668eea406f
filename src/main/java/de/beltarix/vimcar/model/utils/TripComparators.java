/*
 * Builds comparators that order trips by start timestamp, and each call returns a new instance. In
 * ascending order, null trips and null timestamps count as earliest. The descending comparator
 * wraps the ascending one with Collections.reverseOrder, so nulls come last there and a 09:00
 * start precedes an 08:00 start.
 */
package de.beltarix.vimcar.model.utils;

import de.beltarix.vimcar.model.Trip;

import java.util.Collections;
import java.util.Comparator;

import org.joda.time.DateTime;

public class TripComparators {
    private TripComparators() {
        throw new AssertionError("No instances.");
    }

    /**
     * Descending comparison of trips by timestamps.
     *
     * @return {@link Comparator<Trip>} with method
     *         {@link Comparator#compare(Object, Object)}.
     */
    public static Comparator<Trip> descendingTripComparator() {
        // with reverseOrder
        return Collections.reverseOrder(ascendingTripComparator());
    }

    /**
     * Comparator implementation that compares trips by their starting timestamp
     * and sorts them ascending.
     * 
     */
    public static Comparator<Trip> ascendingTripComparator() {
        // with comparator
        return new Comparator<Trip>() {
            @Override
            public int compare(Trip o1, Trip o2) {
                int result = 0;

                if (o1 == o2) {
                    result = 0;
                } else if (o1 == null) {
                    result = -1;
                } else if (o2 == null) {
                    result = 1;
                } else {
                    DateTime lhs = o1.getStartTimestamp();
                    DateTime rhs = o2.getStartTimestamp();
                    // The reference check lets two null timestamps compare as equal before either
                    // one is dereferenced.
                    if (lhs == rhs) {
                        result = 0;
                    } else if (lhs == null) {
                        result = -1;
                    } else if (rhs == null) {
                        result = 1;
                    } else {
                        // DateTime compareTo compares instants, so two start times at the same
                        // moment in different time zones compare as 0.
                        result = lhs.compareTo(rhs);
                    }
                }

                return result;
            }
        };
    }
}

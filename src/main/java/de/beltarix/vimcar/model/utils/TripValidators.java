/*
 * Checks that a previous and a next trip are in strictly ascending start-time order, and throws
 * IllegalStateException with both server ids and their timestamps when they are not.
 */
package de.beltarix.vimcar.model.utils;

import de.beltarix.vimcar.model.Trip;

/**
 * Validators for a Trip
 */
public class TripValidators {
    /**
     * The throwing private constructor keeps the class static-only, even against reflective
     * instantiation.
     */
    private TripValidators() {
        throw new AssertionError("No instances.");
    }

    /**
     * Throws IllegalStateException if trips order is broken.
     */
    public static void validateTripsOrder(Trip previous, Trip next) {
        // A null on either side skips the check, so the first or last trip of a sequence always
        // passes.
        if (previous != null && next != null) {
            if (!consecutiveOrder(previous, next)) {
                // isBefore is strict, so equal start times also fail consecutiveOrder; they are
                // reported with their own message before the reversed-order one.
                if (equalStartTime(previous, next)) {
                    throw new IllegalStateException("Trips " + previous.getServerId() + " and " + next.getServerId() + " "
                            + "have equal start time: " + previous.getStartTimestamp());
                }

                // Any other failure of consecutiveOrder is reported as a reversed pair.
                throw new IllegalStateException("Trips " + previous.getServerId() + " and " + next.getServerId() + " are "
                        + "in reversed order: " + previous.getStartTimestamp() + " is after "
                        + next.getStartTimestamp());
            }
        }
    }

    private static boolean consecutiveOrder(Trip previous, Trip next) {
        return previous.getStartTimestamp().isBefore(next.getStartTimestamp());
    }

    private static boolean equalStartTime(Trip previous, Trip next) {
        return DateTimeUtils.safeEquals(previous.getStartTimestamp(), next.getStartTimestamp());
    }
}

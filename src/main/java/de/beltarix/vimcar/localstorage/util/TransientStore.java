/*
 * Holds at most one trip in a static field shared by the whole process. setTripToUndo stores the
 * result of Trip's copy constructor, and getTripToUndo returns it, or null when none is set.
 */
package de.beltarix.vimcar.localstorage.util;

import de.beltarix.vimcar.model.Trip;

/**
 * Stores transient information: a copy of the trip to undo.
 */
public class TransientStore {
    private static Trip trip = null;

    private TransientStore() {
        throw new AssertionError("No instances");
    }

    public static void setTripToUndo(Trip tripToUndo) {
        trip = new Trip(tripToUndo);
    }

    public static Trip getTripToUndo() {
        return trip;
    }

    public static void clearTripToUndo(Trip tripToUndo) {
        checkNotNull(tripToUndo);
        // Matching by server id rather than identity lets a different Trip object for the same
        // trip clear the copy; a null argument throws before this check.
        if (trip != null && tripToUndo.getServerId() == trip.getServerId()) {
            trip = null;
        }
    }

    private static void checkNotNull(Trip trip) {
        if (trip == null) {
            throw new NullPointerException("Trip should not be null");
        }
    }

}

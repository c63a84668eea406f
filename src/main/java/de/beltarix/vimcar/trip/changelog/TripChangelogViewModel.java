/*
 * Holds the change entries of a trip for the view. The list is kept by reference and returned as
 * is, so changes made by its owner show through.
 */
package de.beltarix.vimcar.trip.changelog;

import de.beltarix.vimcar.model.TripChangeLog;

import java.util.List;

/**
 * The change entries of one trip, in the order the activity sorted them.
 */
public class TripChangelogViewModel {

    private final List<TripChangeLog> changeLogs;

    public TripChangelogViewModel(List<TripChangeLog> changeLogs) {
        this.changeLogs = changeLogs;
    }

    public List<TripChangeLog> getChangeLogs() {
        return changeLogs;
    }
}

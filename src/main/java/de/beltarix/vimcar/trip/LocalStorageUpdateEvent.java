/*
 * Immutable event pairing a trip count with the manual flag given by its creator.
 */
package de.beltarix.vimcar.trip;

import com.google.common.base.Preconditions;

public class LocalStorageUpdateEvent {
    private final boolean manual;
    private final Integer tripsCount;

    public LocalStorageUpdateEvent(boolean manual, Integer tripsCount) {
        this.manual = manual;
        // A null count fails here with NullPointerException.
        this.tripsCount = Preconditions.checkNotNull(tripsCount);
    }

    public boolean isManual() {
        return manual;
    }

    public Integer getTripsCount() {
        return tripsCount;
    }
}

package de.beltarix.vimcar.trip.overview.unmerge;

import de.beltarix.vimcar.model.Trip;

import java.util.List;

import rx.Observable;

/**
 * Provides functionality to validate and unmerge trips.
 *
 */
public interface UnMergeService {

    /**
     * Checks if a trip can be unmerged.
     * @param trip a trip to check.
     * @return a constant describing if the {@code trip} is a valid trip or why it is not.
     */
    UnMergeValidationResult validate(Trip trip);

    /**
     * Unmerges {@code group} on the server and updates the results locally, if possible.
     * @param group a valid and edit-able trip group.
     * @return an observable that emits all resulting trips and then completes when {@code group}
     *         is unmerged successfully, or with an error when the unmerge fails or {@code group}
     *         cannot be successfully updated locally.
     */
    Observable<List<Trip>> unMergeTrip(Trip group);
}

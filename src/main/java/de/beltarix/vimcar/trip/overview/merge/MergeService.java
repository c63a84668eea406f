/*
 * Defines the merge workflow: validating a trip list, listing its distinct merge details, and
 * merging trips as a stream.
 */
package de.beltarix.vimcar.trip.overview.merge;

import de.beltarix.vimcar.model.Trip;

import java.util.List;
import java.util.SortedSet;

import rx.Observable;

public interface MergeService {

	MergeValidationResult validate(List<Trip> trips);

	SortedSet<MergeDetail> getDistinctChoices(List<Trip> trips);

	Observable<Trip> mergeTrips(List<Trip> trips, MergeDetail detail);

}

/*
 * Keeps a sorted, unmodifiable copy of a trip list and answers first, last, next and previous
 * queries on it. The package-private constructor, used by LogbookFactory, copies the input,
 * rejects repeated server ids and sorts with TripComparators' ascending comparator, so later edits
 * to the caller's list don't reach it. nextTrip and getPrevTrip pass their pair to TripValidators
 * before returning.
 */
package de.beltarix.vimcar.model;

import com.google.common.base.Preconditions;

import de.beltarix.vimcar.model.utils.ReversedIterator;
import de.beltarix.vimcar.model.utils.TripComparators;
import de.beltarix.vimcar.model.utils.TripValidators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class Logbook {
	private final List<Trip> trips;

	Logbook(List<Trip> trips) {
		Preconditions.checkNotNull(trips);
		List<Trip> tripsCopy = new ArrayList<>(trips);
		checkNoDuplicates(tripsCopy);
		Collections.sort(tripsCopy, TripComparators.ascendingTripComparator());
		this.trips = Collections.unmodifiableList(tripsCopy);
	}

	/**
	 * Keys on serverId alone, so two trips whose serverId was never set, both still 0, count as
	 * duplicates.
	 */
	private void checkNoDuplicates(List<Trip> trips) {
		HashSet<Long> set = new HashSet<>(trips.size());
		for (Trip trip : trips) {
			long serverId = trip.getServerId();
			if (set.contains(serverId)) {
				throw new IllegalArgumentException("Provided collection has duplicated trip: " + trip);
			}
			set.add(serverId);
		}
	}

	public List<Trip> asList() {
		return trips;
	}

	public int size() {
		return trips.size();
	}

	/**
	 * Returns null on an empty logbook; lastTrip does the same.
	 */
	public Trip firstTrip() {
		if (trips.size() > 0) {
			return trips.get(0);
		} else {
			return null;
		}
	}

	public Trip lastTrip() {
		if (trips.size() > 0) {
			return trips.get(trips.size() - 1);
		} else {
			return null;
		}
	}

	public Trip nextTrip(Trip inputTrip) {
		Preconditions.checkNotNull(inputTrip);
		Trip result = null;
		for (Trip trip : trips) {
			// Strictly later only: trips with the same start, the input itself included, are
			// skipped.
			if (inputTrip.getStartTimestamp().isBefore(trip.getStartTimestamp())) {
				result = trip;
				break;
			}
		}
		TripValidators.validateTripsOrder(inputTrip, result);
		return result;
	}

	public Trip getPrevTrip(Trip inputTrip) {
		Preconditions.checkNotNull(inputTrip);
		Trip result = null;
		Iterable<Trip> reverseTrips = ReversedIterator.reverse(trips);
		// Walks from the end, so the match is the last earlier-starting trip in list order; null
		// when none.
		for (Trip trip : reverseTrips) {
			if (inputTrip.getStartTimestamp().isAfter(trip.getStartTimestamp())) {
				result = trip;
				break;
			}
		}
		TripValidators.validateTripsOrder(result, inputTrip);
		return result;
	}
}

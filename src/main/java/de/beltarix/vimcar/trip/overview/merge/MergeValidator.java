package de.beltarix.vimcar.trip.overview.merge;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import de.beltarix.vimcar.localstorage.TripsStorage;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.trip.TripValidator;

import java.util.Collection;
import java.util.List;

/**
 * Used to decide if some trips can be merged.
 */
public class MergeValidator {

	private final TripValidator tripValidator;
	private final TripsStorage tripsStorage;

	public MergeValidator(final TripValidator tripValidator, final TripsStorage tripsStorage) {
		this.tripValidator = checkNotNull(tripValidator);
		this.tripsStorage = checkNotNull(tripsStorage);
	}

	/**
	 * The checks stop at the first failure. checkSize must run first, because the later checks
	 * reject lists of fewer than two trips with IllegalArgumentException.
	 */
	public MergeValidationResult checkTrips(final List<Trip> trips) {
		checkNotNull(trips);

		if(!checkSize(trips)) {
			return MergeValidationResult.TOO_FEW_TRIPS;
		} else if (!checkEditable(trips)) {
			return MergeValidationResult.NOT_EDITABLE;
		} else if (!checkDuration(trips)) {
			return MergeValidationResult.TOO_LONG;
		} else if(!checkAddresses(trips)) {
			return MergeValidationResult.INCOMPLETE_ADDRESS;
		} else if(!checkContinuity(trips)) {
			return MergeValidationResult.NOT_CONSECUTIVE;
		} else {
			return MergeValidationResult.VALID;
		}
	}

	/**
	 * Checks that the list contains enough elements to consider merging. */
	public boolean checkSize(final List<Trip> trips) {
		checkNotNull(trips);
		// An empty or single-trip list gives false.
		return (trips.size() > 1);
	}

	/**
	 * Checks that all trips in the list are editable. */
	public boolean checkEditable(final List<Trip> trips) {
		checkNotNull(trips);
		for(Trip trip : trips) {
			if(tripValidator.notEditable(trip)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Checks if the first and last trip in the list have complete adressing
	 * in case any trip of the list is a commute/business trip. */
	public boolean checkAddresses(final List<Trip> trips) {
		checkNotNull(trips);
		checkArgument(checkSize(trips));

		// List order decides which trips count as first and last.
		final Trip firstTrip = trips.get(0);
		final Trip lastTrip = trips.get(trips.size() - 1);

		// Lists with no business or commute trip pass without addresses. Otherwise the start and
		// the end each need coordinates or an address.
		return !containsTripOfCategory(trips, Trip.TripCategory.BUSINESS, Trip.TripCategory.COMMUTE) ||
				(
						(firstTrip.getStartCoordinates() != null || firstTrip.getStartAddress() != null)
						&& (lastTrip.getEndCoordinates() != null || lastTrip.getEndAddress() != null)
				);
	}

	/**
	 * True, if the trips collection contains a trip with any of the categories. */
	private boolean containsTripOfCategory(final Collection<Trip> trips, Trip.TripCategory... categories) {
		for(Trip currentTrip : trips) {
			for(Trip.TripCategory category : categories) {
				if(currentTrip.getCategory() == category) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Checks if less than 24 hours lie between the start of the first and
	 * the end of the last trip in the list. */
	public boolean checkDuration(final List<Trip> trips) {
		checkNotNull(trips);
		checkArgument(checkSize(trips));

		final Trip firstTrip = trips.get(0);
		final Trip lastTrip = trips.get(trips.size() - 1);
		return lessThan24hourTrip(firstTrip, lastTrip);
	}

	/** Less than 24 hours between start of first and end of last trip. */
	private boolean lessThan24hourTrip(Trip start, Trip end) {
		long startMillis = start.getStartTimestamp().getMillis();
		long endMillis = end.getEndTimestamp().getMillis();
		// 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int, so the int multiplication does
		// not overflow.
		long _24hourInMillis = 24 * 60 * 60 * 1000;

		// A gap of exactly 24 hours fails. The span runs from the first start to the last end,
		// including the pauses between trips.
		return ((endMillis - startMillis) < _24hourInMillis);
	}

	/**
	 * Checks that no other trip lies between consecutive trips
	 * of the provided list. */
	public boolean checkContinuity(final List<Trip> trips) {
		checkNotNull(trips);
		checkArgument(checkSize(trips));

		// Only adjacent pairs are checked, trip i-1 against trip i, so the list order matters.
		for(int i = 1; i < trips.size(); i++) {
			final Trip trip1 = trips.get(i-1);
			final Trip trip2 = trips.get(i);
			if(tripsStorage.tripExistsBetween(trip1, trip2)) {
				return false;
			}
		}

		return true;
	}
}

package de.beltarix.vimcar.trip.overview.logbook;

import static com.google.common.base.Preconditions.checkNotNull;

import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.utils.LocaleFactory;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;

/**
 * Provides the data necessary for rendering a trip item, along with the data necessary for resolving
 * the position of the trip in the list.
 */
public class TripItemModel {

	private final Trip trip;
	private final DateMidnight dateMidnight;

	/**
	 * The date is computed once, here, in the zone LocaleFactory gives at construction. A later
	 * zone change does not move existing models.
	 */
	public TripItemModel(Trip trip) {
		this.trip = checkNotNull(trip);
		DateTime startTimestampUtc = trip.getStartTimestamp();
		// The zone is changed before truncating to midnight. For example, 23:30 UTC in a UTC+2
		// zone is 01:30 local, so the date is the next day.
		DateTime startTimestampLocal = startTimestampUtc.withZone(LocaleFactory.getDateTimeZone());
		dateMidnight = startTimestampLocal.toDateMidnight();
	}

	/**
	 * Returns the date of the start of the trip.
	 */
	public DateMidnight getDateMidnight() {
		return dateMidnight;
	}

	public Trip getTrip() {
		return trip;
	}

}

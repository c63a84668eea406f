/*
 * Builds the list of trip item models from the logbook. It subscribes to the repository's logbook
 * stream, wraps each trip in a TripItemModel, sorts the models by their trips and blocks until the
 * first list arrives.
 */
package de.beltarix.vimcar.trip.overview.logbook;

import static com.google.common.base.Preconditions.checkNotNull;

import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.model.Logbook;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.utils.TripComparators;

import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Loads the trips for creating {@link TripItemModel}s.
 */
public class TripItemLoader {

	private final LogbookRepository logbookRepository;

	public TripItemLoader(LogbookRepository logbookRepository) {
		this.logbookRepository = checkNotNull(logbookRepository);
	}

	public List<TripItemModel> reloadModel() {
		final Comparator<Trip> tripComparator = TripComparators.descendingTripComparator();
		// Blocks the caller until the repository emits. Only the first logbook's list is returned,
		// and first() throws if the stream completes without emitting anything.
		return logbookRepository.get().flatMap(new Func1<Logbook, Observable<List<TripItemModel>>>() {
			@Override
			public Observable<List<TripItemModel>> call(Logbook logbook) {
				return Observable.from(logbook.asList())
						.map(new Func1<Trip, TripItemModel>() {
							@Override
							public TripItemModel call(Trip trip) {
								return new TripItemModel(trip);
							}
						})
						.toSortedList(new Func2<TripItemModel, TripItemModel, Integer>() {
							@Override
							public Integer call(TripItemModel o1, TripItemModel o2) {
								return tripComparator.compare(o1.getTrip(), o2.getTrip());
							}
						});
			}
		}).toBlocking().first();
	}

}

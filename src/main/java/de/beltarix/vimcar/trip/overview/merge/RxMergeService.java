/*
 * Merges trips by delegating the checks to MergeValidator and grouping trip attributes into
 * distinct MergeDetail choices. It then performs the merge on the server before updating local
 * storage. Both getDistinctChoices and mergeTrips throw IllegalArgumentException for a list that
 * does not validate as VALID. The observable from mergeTrips does no work until it is subscribed.
 */
package de.beltarix.vimcar.trip.overview.merge;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.localstorage.TripsStorage;
import de.beltarix.vimcar.localstorage.impl.LogbookRepositories;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.serverconnector.ServerErrorConnectionFailure;
import de.beltarix.vimcar.util.ConnectionManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;

public class RxMergeService implements MergeService {

	private final ConnectionManager connectionManager;
	private final TripsStorage tripsStorage;
	private final LogbookRepository logbookRepository;
	private final ServerConnector serverConnector;
	private final MergeValidator validator;

	public RxMergeService(final ConnectionManager connectionManager,
						  final TripsStorage tripsStorage,
						  final LogbookRepository logbookRepository,
						  final ServerConnector serverConnector,
						  final MergeValidator validator) {
		this.connectionManager = checkNotNull(connectionManager);
		this.tripsStorage = checkNotNull(tripsStorage);
		this.logbookRepository = checkNotNull(logbookRepository);
		this.serverConnector = checkNotNull(serverConnector);
		this.validator = checkNotNull(validator);
	}

	@Override
	public MergeValidationResult validate(final List<Trip> trips) {
		checkNotNull(trips);

		return this.validator.checkTrips(trips);
	}

	@Override
	public SortedSet<MergeDetail> getDistinctChoices(final List<Trip> trips) {
		checkArgument(validate(trips) == MergeValidationResult.VALID);

		// check unique values
		SortedSet<MergeDetail> details = new TreeSet<MergeDetail>();

		for(Trip trip : trips) {
			MergeDetail detail = new MergeDetail(trip);
			details.add(detail);
		}

		// NEW details are removed only when another choice exists. For example, trips of NEW,
		// COMMUTE, COMMUTE give {NEW, COMMUTE} and then {COMMUTE}, while all-NEW trips keep their
		// single NEW choice.
		if(details.size() > 1) {
			for(Iterator<MergeDetail> iterator = details.iterator(); iterator.hasNext(); ) {
				if(iterator.next().getCategory() == Trip.TripCategory.NEW) {
					iterator.remove();
				}
			}
		}

		return Collections.unmodifiableSortedSet(details);
	}

	@Override
	public Observable<Trip> mergeTrips(final List<Trip> trips, final MergeDetail mergeDetail) {
		// paras
		checkArgument(validator.checkTrips(trips) == MergeValidationResult.VALID);
		checkNotNull(mergeDetail);

		// Validation above runs at call time. defer postpones the connectivity check and all
		// server and storage work until subscription, and repeats that work for each subscriber.
		return Observable.defer(new Func0<Observable<Trip>>() {
			@Override
			public Observable<Trip> call() {
				if(!connectionManager.isConnected()) {
					return Observable.error(new ServerErrorConnectionFailure("Failed to merge because offline"));
				}
				
				Observable<Trip> mergedTrip;
				try {
					// get merged trip, update attributes, persist
					final Trip group = serverConnector.merge(trips);
					final Trip updatedGroup = updateTripGroup(group);
					// The local source trips are deleted and the saved group is stored only after
					// both server calls succeed. A ServerError from either call leaves local
					// storage unchanged and is emitted as the error.
					final Trip savedGroup = serverConnector.update(updatedGroup);

					// reflect changes in local storage
					for(Trip trip : trips) {
						tripsStorage.delete(trip.getServerId());
					}
					tripsStorage.createOrUpdate(savedGroup);
					// Emits the group from merge, which updateTripGroup changed in place, rather
					// than the savedGroup returned by update.
					mergedTrip = Observable.just(group);
				} catch (ServerError serverError) {
					mergedTrip = Observable.error(serverError);
				}

				return mergedTrip;
			}

			/**
			 * Copies the outer addresses of the merged trips and the chosen details onto the group from the server.
			 */
			private Trip updateTripGroup(Trip group) {

				// Relies on the list order: the merged trip starts where the first trip starts and
				// ends where the last trip ends.
				final Trip firstTrip = trips.get(0);
				final Trip lastTrip = trips.get(trips.size() - 1);

				group.setStartAddress(firstTrip.getStartAddress());
				group.setStartCoordinates(firstTrip.getStartCoordinates());
				group.setEndAddress(lastTrip.getEndAddress());
				group.setEndCoordinates(lastTrip.getEndCoordinates());

				group.setCategory(mergeDetail.getCategory());
				// Contact fields are copied only for business choices. Otherwise the group keeps
				// whatever values the server returned for them.
				if(mergeDetail.getCategory() == Trip.TripCategory.BUSINESS) {
					group.setContactName(mergeDetail.getContactName());
					group.setContactCompany(mergeDetail.getContactCompany());
					group.setContactAddress(mergeDetail.getContactAddress());
					group.setReason(mergeDetail.getReason());
					group.setComment(mergeDetail.getComment());
					group.setDetour(mergeDetail.getDetour());
				}

				return group;
			}

		}).doOnNext(new Action1<Trip>() {
			@Override
			public void call(Trip trip) {
				// Runs once per successful merge, before the trip reaches subscribers. The error
				// paths skip it.
				LogbookRepositories.sync(logbookRepository, tripsStorage);
			}
		});
	}

}

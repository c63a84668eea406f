/*
 * Builds an observable that fetches one page of trips from the server and stores it locally. It
 * takes the current logbook once, reads the stored subscription for the car id, and queries page 0
 * if the logbook is empty; otherwise it bounds the query by the start time of the logbook's first
 * trip. A non-empty result is bulk-written to trip storage, and the logbook repository is then
 * synced from that storage. The stream then emits one event saying whether the page had any trips.
 */
package de.beltarix.vimcar.trip;

import com.google.common.base.Preconditions;

import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.localstorage.SubscriptionStorage;
import de.beltarix.vimcar.localstorage.TripsStorage;
import de.beltarix.vimcar.localstorage.impl.LogbookRepositories;
import de.beltarix.vimcar.model.Logbook;
import de.beltarix.vimcar.model.QueryFilter;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.serverconnector.Logouter;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.serverconnector.ServerError;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * This class deals with paginating over the trips.
 */
public class TripPaginator {

    private final ServerConnector serverConnector;
    private final SubscriptionStorage subscriptionStorage;
    private final TripsStorage tripsStorage;
    private final LogbookRepository logbookRepository;
    private final Logouter logouter;


    public TripPaginator(ServerConnector serverConnector, SubscriptionStorage subscriptionStorage, TripsStorage tripsStorage, LogbookRepository logbookRepository, Logouter logouter) {
        this.serverConnector = Preconditions.checkNotNull(serverConnector);
        this.subscriptionStorage = Preconditions.checkNotNull(subscriptionStorage);
        this.tripsStorage = Preconditions.checkNotNull(tripsStorage);
        this.logbookRepository = Preconditions.checkNotNull(logbookRepository);
        this.logouter = Preconditions.checkNotNull(logouter);
    }

    /**
     * Reads the trips that occurred before the displayed ones.
     */
    public Observable<TripPaginatorEvent> requestNextPage() {
        // first() takes only one logbook, so later logbook updates do not trigger more server
        // requests.
        return logbookRepository.get()
                .first()
                .flatMap(new Func1<Logbook, Observable<List<Trip>>>() {
                    @Override
                    public Observable<List<Trip>> call(final Logbook currentLogbook) {
                        // Wrapping the synchronous read and server call in defer makes a thrown
                        // exception or returned error reach subscribers as onError.
                        return Observable.defer(new Func0<Observable<List<Trip>>>() {
                            @Override
                            public Observable<List<Trip>> call() {
                                final Subscription subscription = subscriptionStorage.read();
                                // A missing subscription ends the stream with
                                // IllegalStateException; TripOverviewManager then leaves RUNNING
                                // and forwards the error.
                                if (subscription == null) {
                                    return Observable.error(new IllegalStateException("Subscription is null"));
                                }

                                final QueryFilter queryFilter = new QueryFilter();
                                // Empty logbook: request page 0 of TRIP_PAGE_SIZE trips.
                                if (currentLogbook.size() == 0) {
                                    queryFilter
                                            .carId(subscription.getCarId())
                                            .pageNumber(0L)
                                            .pageSize(FeatureConfig.TRIP_PAGE_SIZE);
                                } else {
                                    // Non-empty logbook: bound the query by the first trip's start
                                    // timestamp instead of a page number; a null first trip throws
                                    // NullPointerException, which surfaces as onError.
                                    Trip firstTrip = currentLogbook.firstTrip();
                                    Preconditions.checkNotNull(firstTrip);
                                    queryFilter
                                            .carId(subscription.getCarId())
                                            .startsTo(firstTrip.getStartTimestamp())
                                            .pageSize(FeatureConfig.TRIP_PAGE_SIZE);
                                }

                                try {
                                    // Blocking call; a ServerError is passed on as an error item
                                    // instead of being thrown.
                                    List<Trip> serverTrips = serverConnector.readByType(Trip.class, queryFilter);
                                    return Observable.just(serverTrips);
                                } catch (ServerError serverError) {
                                    return Observable.error(serverError);
                                }
                            }
                        });
                    }
                }).timeout(20, TimeUnit.SECONDS)
                .doOnNext(new Action1<List<Trip>>() {
                    @Override
                    public void call(List<Trip> trips) {
                        // Empty pages skip the storage write and sync, leaving local data as it
                        // was.
                        if (trips.size() > 0) {
                            tripsStorage.bulkUpdate(trips);
                            LogbookRepositories.sync(logbookRepository, tripsStorage);
                        }
                    }
                }).takeUntil(logouter.asObservable())
                        .map(new Func1<List<Trip>, TripPaginatorEvent>() {
                    @Override
                    public TripPaginatorEvent call(List<Trip> trips) {
                        // true means the page held at least one trip; 0 trips gives false.
                        return new TripPaginatorEvent(trips.size() > 0);
                    }
                });
    }
}

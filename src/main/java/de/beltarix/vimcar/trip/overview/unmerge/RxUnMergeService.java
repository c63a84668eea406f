/*
 * Unmerges a trip group. validate delegates to UnMergeValidator. unMergeTrip accepts only a valid
 * group and returns a deferred observable that, on subscription, asks the server to split the
 * group and sorts the returned trips in ascending order. It then re-runs address updating on each
 * trip against its predecessor and replaces the group in local trip storage with those trips.
 * After the list is emitted, the logbook repository is synced from trip storage. Nothing touches
 * the network or storage before subscription, and each subscription repeats the whole process.
 * When the device is offline or the server fails, the observable errors and storage is left
 * unchanged.
 */
package de.beltarix.vimcar.trip.overview.unmerge;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import de.beltarix.connector.google.TripAddressUpdater;
import de.beltarix.vimcar.localstorage.ContactsStorage;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.localstorage.ProfileStorage;
import de.beltarix.vimcar.localstorage.TripsStorage;
import de.beltarix.vimcar.localstorage.impl.LogbookRepositories;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.utils.TripComparators;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.serverconnector.ServerErrorConnectionFailure;
import de.beltarix.vimcar.settings.configuration.UserPreferences;
import de.beltarix.vimcar.trip.Trips;
import de.beltarix.vimcar.util.ConnectionManager;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;

import timber.log.Timber;

/**
 * Service for unmerging trips.
 *
 */
public class RxUnMergeService implements UnMergeService {

    private final LogbookRepository logbookRepository;
    private final ConnectionManager connectionManager;
    private final TripsStorage tripsStorage;
    private final ServerConnector serverConnector;
    private final UnMergeValidator validator;
    private final TripAddressUpdater tripAddressUpdater;
    private final ContactsStorage contactsStorage;
    private final ProfileStorage profileStorage;
    private final UserPreferences userPreferences;

    public RxUnMergeService(ConnectionManager connectionManager,
                            TripsStorage tripsStorage,
                            LogbookRepository logbookRepository,
                            ServerConnector serverConnector,
                            UnMergeValidator validator,
                            TripAddressUpdater tripAddressUpdater,
                            ContactsStorage contactsStorage,
                            ProfileStorage profileStorage,
                            UserPreferences userPreferences) {
        // Every collaborator is null-checked at construction, so a missing dependency fails here
        // rather than in the middle of an unmerge.
        this.logbookRepository = checkNotNull(logbookRepository);
        this.connectionManager = checkNotNull(connectionManager);
        this.tripsStorage = checkNotNull(tripsStorage);
        this.serverConnector = checkNotNull(serverConnector);
        this.validator = checkNotNull(validator);
        this.tripAddressUpdater = checkNotNull(tripAddressUpdater);
        this.contactsStorage = checkNotNull(contactsStorage);
        this.profileStorage = checkNotNull(profileStorage);
        this.userPreferences = checkNotNull(userPreferences);
    }

    @Override
    public UnMergeValidationResult validate(final Trip trip) {
        checkNotNull(trip);
        return validator.checkTrip(trip);
    }

    @Override
    public Observable<List<Trip>> unMergeTrip(final Trip group) {
        // The check runs at call time, not at subscription. A group that is, for example,
        // NOT_EDITABLE throws IllegalArgumentException before any observable exists.
        checkArgument(validate(group) == UnMergeValidationResult.VALID);

        // Deferring means the connection check and the server call happen anew for each
        // subscriber, not when unMergeTrip is called.
        return Observable.defer(new Func0<Observable<List<Trip>>>() {
            @Override
            public Observable<List<Trip>> call() {
                if (connectionManager.isConnected()) {
                    List<Trip> trips;
                    try {
                        trips = serverConnector.unmerge(group.getServerId());
                    } catch (ServerError serverError) {
                        return Observable.error(serverError);
                    }

                    // The list is sorted in place so that trips.get(i - 1) is the trip just before
                    // trips.get(i), which the predecessor pairing below relies on.
                    Collections.sort(trips, TripComparators.ascendingTripComparator());

                    // Contacts, profile and snapping settings are read once and shared by every
                    // trip in the loop.
                    List<Contact> contacts = contactsStorage.readAll();
                    Profile profile = profileStorage.read();
                    boolean addressSnappingEnabled = userPreferences.addressSnappingEnabled();
                    int addressSnappingDistance = userPreferences.addressSnappingDistanceInMeter();

                    final int size = trips.size();
                    for (int i = 0; i < size; i++) {
                        Trip prevTrip;
                        Trip currTrip = trips.get(i);
                        // For trips A < B < C, A is paired with the logbook's trip before it, B
                        // with A, and C with B. At this point the logbook still holds the group,
                        // because deletion comes later, so the check rejects a lookup that
                        // returned the group itself.
                        if (i == 0) {
                            prevTrip = logbookRepository.getBlocking().getPrevTrip(currTrip);
                            // The previous trip must not be the trip group itself.
                            checkState(prevTrip == null || prevTrip.getServerId() != group.getServerId());
                        } else {
                            prevTrip = trips.get(i - 1);
                        }

                        try {
                            Trips.updateTripIfNeeded(
                                tripAddressUpdater,
                                profile,
                                addressSnappingDistance,
                                addressSnappingEnabled,
                                contacts,
                                prevTrip,
                                currTrip
                            );
                        } catch (IOException e) {
                            // An address failure is only logged. That trip keeps the addresses it
                            // had, and the unmerge still succeeds and is stored.
                            Timber.e(e, "Failed to update address trip after unmerge");
                        }
                    }

                    // The group is removed before the split trips are written, so storage ends up
                    // holding the individual trips in place of the group.
                    tripsStorage.delete(group.getServerId());
                    tripsStorage.bulkUpdate(trips);

                    return Observable.just(trips);
                } else {
                    // While offline the server is never contacted, and subscribers receive a
                    // connection-failure error.
                    return Observable.error(new ServerErrorConnectionFailure(
                        "Failed to unmerge because offline"
                    ));
                }
            }
        }).doOnNext(new Action1<List<Trip>>() {
            @Override
            public void call(List<Trip> trips) {
                // This runs only when the list is emitted, so an errored unmerge never triggers a
                // sync.
                LogbookRepositories.sync(logbookRepository, tripsStorage);
            }
        });
    }
}

/*
 * Keeps a local store in step with the server and exposes each operation as a deferred RxJava 1
 * Observable. initLocalStorage clears local data, downloads every entity type in one request, and
 * writes each type into its own storage. Only the first subscription counts, and its car id picks
 * which car, inquiry and trip data are kept. updateLocalStorage compares the stored user's
 * per-type statistics (lastDeletion and lastModified timestamps) with a fresh server copy. For
 * each type it then re-fetches, re-reads the delivered entities, or does nothing, and finally
 * stores the server user as the new baseline. Each operation runs only when subscribed and ends
 * early once the logouter observable emits.
 */
package de.beltarix.vimcar.interactors;

import com.google.common.base.Preconditions;

import de.beltarix.connector.google.TripAddressUpdater;
import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.localstorage.TripsStorage;
import de.beltarix.vimcar.localstorage.impl.LogbookRepositories;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.CarEvent;
import de.beltarix.vimcar.model.Configuration;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.Entity;
import de.beltarix.vimcar.model.Logbook;
import de.beltarix.vimcar.model.OdometerInquiry;
import de.beltarix.vimcar.model.Preference;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.QueryFilter;
import de.beltarix.vimcar.model.Reason;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.model.UserAgentInfo;
import de.beltarix.vimcar.model.UserDataQueryParameterForTrips;
import de.beltarix.vimcar.model.UserDataQueryParameterWithCarId;
import de.beltarix.vimcar.model.UserDataQueryParameters;
import de.beltarix.vimcar.model.UserStatBasic;
import de.beltarix.vimcar.model.UserStatWithCarId;
import de.beltarix.vimcar.model.UserStatistics;
import de.beltarix.vimcar.model.utils.DateTimeUtils;
import de.beltarix.vimcar.model.utils.TripComparators;
import de.beltarix.vimcar.profile.user.Users;
import de.beltarix.vimcar.serverconnector.Logouter;
import de.beltarix.vimcar.serverconnector.OkResult;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.serverconnector.ServerErrorConnectionFailure;
import de.beltarix.vimcar.settings.configuration.UserPreferences;
import de.beltarix.vimcar.trip.Trips;
import de.beltarix.vimcar.util.ConnectionManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;

import timber.log.Timber;

/**
 * Holds only the injected collaborators and no mutable state of its own, so every sync decision
 * comes from what local storage and the server return at call time.
 */
public class DownloadManagerImpl implements DownloadManager {

    /**
     * Each field is set once in the constructor and is guaranteed non-null there.
     */
    private final LocalStorage localStorage;
    private final ServerConnector serverConnector;
    private final ConnectionManager connectionManager;
    private final UserPreferences userPreferences;
    private final TripAddressUpdater tripAddressUpdater;
    private final LogbookRepository logbookRepository;
    /**
     * Written into the profile's Android user-agent info by updateProfileUserAgent.
     */
    private final String userAgent;
    /**
     * Its observable is passed to takeUntil in every public operation, so a logout cuts off a
     * running download.
     */
    private final Logouter logouter;

    /**
     * Preconditions.checkNotNull throws NullPointerException for any null argument, so a
     * misconfigured instance fails at construction rather than halfway through a sync.
     */
    public DownloadManagerImpl(final LocalStorage localStorage,
                               final ServerConnector serverConnector,
                               final ConnectionManager connectionManager,
                               final UserPreferences userPreferences,
                               final TripAddressUpdater tripAddressUpdater,
                               final LogbookRepository logbookRepository,
                               final String userAgent,
                               final Logouter logouter) {
        this.localStorage = Preconditions.checkNotNull(localStorage);
        this.serverConnector = Preconditions.checkNotNull(serverConnector);
        this.connectionManager = Preconditions.checkNotNull(connectionManager);
        this.userPreferences = Preconditions.checkNotNull(userPreferences);
        this.tripAddressUpdater = Preconditions.checkNotNull(tripAddressUpdater);
        this.logbookRepository = Preconditions.checkNotNull(logbookRepository);
        this.userAgent = Preconditions.checkNotNull(userAgent);
        this.logouter = Preconditions.checkNotNull(logouter);
    }

    @Override
    public Observable<OkResult> initLocalStorage() {
        return Observable
                .defer(new Func0<Observable<OkResult>>() {
                    @Override
                    public Observable<OkResult> call() {
                        // The connection check comes before any request, and the failure is
                        // emitted as an error item rather than thrown, so subscribers see it
                        // through onError.
                        if (!connectionManager.isConnected()) {
                            return Observable.<OkResult>error(new ServerErrorConnectionFailure("Can't init local cache without network."));
                        }
                        final User user;
                        try {
                            // The query holds one trip entry limited to
                            // FeatureConfig.TRIP_PAGE_SIZE and one odometer-inquiry entry with no
                            // car id set.
                            final UserDataQueryParameters queryParameterHolder = new UserDataQueryParameters();
                            // set page size for trips
                            final List<UserDataQueryParameterForTrips> tripsQueryParameters = new ArrayList<>();
                            final UserDataQueryParameterForTrips tripsQueryParameter = new UserDataQueryParameterForTrips();
                            tripsQueryParameter.setPagesize(FeatureConfig.TRIP_PAGE_SIZE);
                            tripsQueryParameters.add(tripsQueryParameter);
                            queryParameterHolder.setTrip(tripsQueryParameters);
                            final List<UserDataQueryParameterWithCarId> odometerQueryParameters = new ArrayList<>();
                            final UserDataQueryParameterWithCarId carMileQueryParameter = new UserDataQueryParameterWithCarId();
                            odometerQueryParameters.add(carMileQueryParameter);
                            queryParameterHolder.setOdometerinquiry(odometerQueryParameters);
                            // The returned user carries, per entity type, a statistic with count,
                            // timestamps and the embedded entities that the init methods below
                            // extract.
                            user = serverConnector.readAllEntities(queryParameterHolder);
                        } catch (ServerError serverError) {
                            return Observable.error(serverError);
                        }
                        // The user is stored first; the remaining steps read from the in-memory
                        // copy, and the stored copy is rewritten only when the preference stat has
                        // to be filled in.
                        localStorage.user().create(user);
                        final UserStatistics statistics = user.getStatistics();
                        initConfiguration(statistics.getConfiguration());
                        try {
                            // With no preference stat, the same user is passed as both local and
                            // server so that updatePreferenceIfNeeded takes its null branch. That
                            // branch finds or creates a preference and gives the user an empty
                            // stat, which is then persisted.
                            if (statistics.getPreference() == null) {
                                updatePreferenceIfNeeded(user, user);
                                localStorage.user().update(user);
                            } else {
                                initPreference(statistics.getPreference());
                            }
                        } catch (ServerError serverError) {
                            return Observable.error(serverError);
                        }
                        initProfile(statistics.getProfile());
                        initContacts(statistics.getContact());
                        initReasons(statistics.getReason());
                        // for now, we restrict ourselves to 1 subscription.
                        final UserStatBasic<Subscription> subscriptionStat = statistics.getSubscription();
                        // A count above 1 is only logged; a count of 0 skips car, inquiries and
                        // trips entirely, so a user without a subscription ends up with no car
                        // data locally.
                        final int subscriptionCount = subscriptionStat.getCount();
                        checkCount("Subscription", subscriptionCount);
                        if (subscriptionCount > 0) {
                            final List<Subscription> subscriptions = subscriptionStat.extractEntities();
                            if (subscriptions.size() > 0) {
                                // This subscription's car id is the key for the car, the
                                // odometer-inquiry stat and the trip stat below.
                                final Subscription subscription = subscriptions.get(0);
                                localStorage.subscription().create(subscription);
                                initCar(statistics.getCar(), subscription);
                                // If no inquiry stat matches the car id, getStatByCarId falls back
                                // to the first one; an empty list makes it throw. Inside defer,
                                // that exception reaches subscribers as an error and triggers the
                                // cleanup below.
                                final UserStatBasic<OdometerInquiry> serverStat = getStatByCarId(statistics.getOdometerinquiry(), subscription.getCarId());
                                initInquiries(serverStat);
                                initTrips(statistics.getTrip(), subscription);
                            }
                        }
                        return Observable.just(OkResult.INSTANCE);
                    }
                }).takeUntil(logouter.asObservable())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        clearLocalState();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        clearLocalState();
                    }
                });
    }

    @Override
    public Observable<Integer> updateLocalStorage() {
        return Observable
                .defer(new Func0<Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call() {
                        if (!connectionManager.isConnected()) {
                            return Observable.<Integer>error(new ServerErrorConnectionFailure("Not connected"));
                        }
                        final User user = localStorage.user().read();
                        // Without a stored user there are no local timestamps to compare against,
                        // so the sync refuses to run.
                        if (user == null) {
                            return Observable.<Integer>error(new IllegalStateException("User is null"));
                        }
                        // The comparisons and the query built by QueryParamFactory read from this
                        // duplicate.
                        final User localUser = Users.duplicate(user);
                        final UserDataQueryParameters queryParameterHolder = QueryParamFactory.createUpdateQuery(localUser);
                        final User serverUser;
                        try {
                            serverUser = serverConnector.readAllEntities(queryParameterHolder);
                        } catch (ServerError serverError) {
                            return Observable.<Integer>error(serverError);
                        }
                        // Order matters: updateSubscriptionIfNeeded runs before the car, inquiry
                        // and trip steps because those read the subscription back from local
                        // storage. A ServerError in any step stops the remaining ones, keeping
                        // writes already made.
                        updateConfigurationIfNeeded(localUser, serverUser);
                        try {
                            updatePreferenceIfNeeded(localUser, serverUser);
                        } catch (ServerError serverError) {
                            return Observable.<Integer>error(serverError);
                        }
                        updateProfileIfNeeded(localUser, serverUser);
                        try {
                            updateContactsIfNeeded(localUser, serverUser);
                        } catch (ServerError serverError) {
                            return Observable.<Integer>error(serverError);
                        }
                        try {
                            updateReasonsIfNeeded(localUser, serverUser);
                        } catch (ServerError serverError) {
                            return Observable.<Integer>error(serverError);
                        }
                        updateSubscriptionIfNeeded(localUser, serverUser);
                        try {
                            updateCarIfNeeded(localUser, serverUser);
                        } catch (ServerError serverError) {
                            return Observable.<Integer>error(serverError);
                        }
                        try {
                            updateInquiriesIfNeeded(localUser, serverUser);
                        } catch (ServerError serverError) {
                            return Observable.<Integer>error(serverError);
                        }
                        try {
                            // The server user is saved only after every step has succeeded. After
                            // a failure, the stored timestamps stay old and the next run sees the
                            // same differences again.
                            int tripsCount = updateTripsIfNeeded(localUser, serverUser);
                            saveUserLocally(serverUser);
                            return Observable.just(tripsCount);
                        } catch (ServerError serverError) {
                            return Observable.<Integer>error(serverError);
                        }
                    }
                }).takeUntil(logouter.asObservable());
    }

    @Override
    public Observable<OkResult> updateProfileUserAgent() {
        return Observable
                .defer(new Func0<Observable<OkResult>>() {
                    @Override
                    public Observable<OkResult> call() {
                        final Profile profile = localStorage.profile().read();
                        if (profile == null) {
                            // The missing-profile case is emitted as an error rather than thrown,
                            // matching the other failures of this method.
                            return Observable.<OkResult>error(new NullPointerException("Profile is null"));
                        }
                        UserAgentInfo uai = profile.getUserAgentAndroid();
                        if (uai == null) {
                            // A profile without user-agent info gets a new one instead of failing.
                            uai = new UserAgentInfo();
                        }
                        uai.setUserAgent(userAgent);
                        uai.setRecordedAt(DateTime.now());
                        profile.setUserAgentAndroid(uai);
                        try {
                            final Profile updatedProfile = serverConnector.update(profile);
                            // The profile returned by the server is stored, not the locally edited
                            // one.
                            localStorage.profile().update(updatedProfile);
                        } catch (ServerError serverError) {
                            return Observable.<OkResult>error(serverError);
                        }
                        return Observable.just(OkResult.INSTANCE);
                    }
                }).takeUntil(logouter.asObservable());
    }

    /**
     * Strips the embedded entities from every statistic, leaving counts and timestamps as the
     * baseline for the next comparison. It modifies serverUser in place, and each single stat read
     * here must be non-null.
     */
    private void saveUserLocally(User serverUser) {
        UserStatistics statistics = serverUser.getStatistics();
        UserStatBasic<Profile> profile = statistics.getProfile();
        profile.setEntities(null);
        UserStatBasic<Car> car = statistics.getCar();
        car.setEntities(null);
        UserStatBasic<Configuration> configuration = statistics.getConfiguration();
        configuration.setEntities(null);
        UserStatBasic<Contact> contact = statistics.getContact();
        contact.setEntities(null);
        // The preference stat is non-null here even when the server omitted it, because
        // updatePreferenceIfNeeded put an empty stat in its place.
        UserStatBasic<Preference> preference = statistics.getPreference();
        preference.setEntities(null);
        UserStatBasic<Reason> reason = statistics.getReason();
        reason.setEntities(null);
        UserStatBasic<Subscription> subscription = statistics.getSubscription();
        subscription.setEntities(null);
        for (UserStatWithCarId<OdometerInquiry> odometerInquiryStat : statistics.getOdometerinquiry()) {
            odometerInquiryStat.setEntities(null);
        }
        for (UserStatWithCarId<CarEvent> carEventStat : statistics.getCarevent()) {
            carEventStat.setEntities(null);
        }
        for (UserStatWithCarId<Trip> tripStat : statistics.getTrip()) {
            tripStat.setEntities(null);
        }
        localStorage.user().update(serverUser);
    }

    /**
     * Same pattern as profile and subscription: after a deletion the local copy is dropped and
     * rebuilt from the server stat; after a modification it is rebuilt without the delete.
     */
    private void updateConfigurationIfNeeded(final User localUser, final User serverUser) {
        final UserStatBasic<Configuration> localStat = localUser.getStatistics().getConfiguration();
        final UserStatBasic<Configuration> serverStat = serverUser.getStatistics().getConfiguration();
        if (deleted(localStat, serverStat)) {
            localStorage.configuration().delete();
            initConfiguration(serverStat);
        } else if (updated(localStat, serverStat)) {
            initConfiguration(serverStat);
        }
    }

    /**
     * A count of 0, or a null or empty entity list, writes nothing and leaves any existing
     * configuration in place; with several configurations only the first is stored.
     */
    private void initConfiguration(final UserStatBasic<Configuration> configurationStat) {
        int count = configurationStat.getCount();
        checkCount("Configuration", count);
        if (count > 0) {
            List<Configuration> configurations = configurationStat.extractEntities();
            if (configurations != null && configurations.size() > 0) {
                localStorage.configuration().create(configurations.get(0));
            }
        }
    }

    /**
     * Has three cases: the server sent no preference stat, the deletion time changed, or the
     * modification time changed.
     */
    private void updatePreferenceIfNeeded(final User localUser, final User serverUser) throws ServerError {
        final UserStatBasic<Preference> localStat = localUser.getStatistics().getPreference();
        final UserStatBasic<Preference> serverStat = serverUser.getStatistics().getPreference();
        if (serverStat == null) {
            // no preference stat from the server: use an existing preference or create a new valid one
            final List<Preference> preferences = serverConnector.readByType(Preference.class, null);
            final Preference preference;
            if (preferences.size() > 0) {
                preference = preferences.get(0);
            } else {
                final Preference validPreference = PreferenceFactory.newValidPreference();
                preference = serverConnector.create(validPreference);
            }
            localStorage.preference().create(preference);
            // The empty stat keeps later readers of the preference stat, such as saveUserLocally
            // and contactsOrProfileOrPreferenceUpdated, from meeting null.
            serverUser.getStatistics().setPreference(new UserStatBasic<Preference>());
        } else if (deleted(localStat, serverStat)) {
            localStorage.preference().delete();
            initPreference(serverStat);
        } else if (updated(localStat, serverStat)) {
            initPreference(serverStat);
        }
    }

    /**
     * Unlike the other init methods, a count of 0 creates a default preference on the server and
     * stores it; a positive count with a null or empty list writes nothing.
     */
    private void initPreference(final UserStatBasic<Preference> preferenceStat) throws ServerError {
        final int preferenceCount = preferenceStat.getCount();
        checkCount("Preference", preferenceCount);
        if (preferenceCount > 0) {
            final List<Preference> preferences = preferenceStat.extractEntities();
            if (preferences != null && preferences.size() > 0) {
                localStorage.preference().create(preferences.get(0));
            }
        } else {
            final Preference validPreference = PreferenceFactory.newValidPreference();
            final Preference preference = serverConnector.create(validPreference);
            localStorage.preference().create(preference);
        }
    }

    /**
     * Same deleted/updated handling as configuration, applied to the single profile.
     */
    private void updateProfileIfNeeded(final User localUser, final User serverUser) {
        final UserStatBasic<Profile> localStat = localUser.getStatistics().getProfile();
        final UserStatBasic<Profile> serverStat = serverUser.getStatistics().getProfile();
        if (deleted(localStat, serverStat)) {
            localStorage.profile().delete();
            initProfile(serverStat);
        } else if (updated(localStat, serverStat)) {
            initProfile(serverStat);
        }
    }

    private void initProfile(final UserStatBasic<Profile> profileStat) {
        final int profileCount = profileStat.getCount();
        checkCount("Profile", profileCount);
        if (profileCount > 0) {
            final List<Profile> profiles = profileStat.extractEntities();
            if (profiles != null && profiles.size() > 0) {
                localStorage.profile().create(profiles.get(0));
            }
        }
    }

    /**
     * After a deletion, the whole contact list is re-read and replaces the local one. After a
     * modification, only the contacts delivered in the stat are passed to bulkUpdate.
     */
    private void updateContactsIfNeeded(final User localUser, final User serverUser) throws ServerError {
        final UserStatBasic<Contact> localStat = localUser.getStatistics().getContact();
        final UserStatBasic<Contact> serverStat = serverUser.getStatistics().getContact();
        if (deleted(localStat, serverStat)) {
            final List<Contact> contacts = serverConnector.readByType(Contact.class, null);
            localStorage.contacts().replaceAll(contacts);
        } else if (updated(localStat, serverStat)) {
            initContacts(serverStat);
        }
    }

    /**
     * No checkCount here because many contacts are expected; a null list is skipped, while an
     * empty one is still handed to bulkUpdate.
     */
    private void initContacts(final UserStatBasic<Contact> contactStat) {
        final int contactCount = contactStat.getCount();
        if (contactCount > 0) {
            final List<Contact> contacts = contactStat.extractEntities();
            if (contacts != null) {
                localStorage.contacts().bulkUpdate(contacts);
            }
        }
    }

    /**
     * Same two-branch handling as contacts, for reasons.
     */
    private void updateReasonsIfNeeded(final User localUser, final User serverUser) throws ServerError {
        final UserStatBasic<Reason> localStat = localUser.getStatistics().getReason();
        final UserStatBasic<Reason> serverStat = serverUser.getStatistics().getReason();
        if (deleted(localStat, serverStat)) {
            final List<Reason> reasons = serverConnector.readByType(Reason.class, null);
            localStorage.reasons().replaceAll(reasons);
        } else if (updated(localStat, serverStat)) {
            initReasons(serverStat);
        }
    }

    /**
     * Like initContacts: no count limit, and the delivered reasons are merged through bulkUpdate.
     */
    private void initReasons(final UserStatBasic<Reason> reasonStat) {
        final int reasonCount = reasonStat.getCount();
        if (reasonCount > 0) {
            final List<Reason> reasons = reasonStat.extractEntities();
            if (reasons != null) {
                localStorage.reasons().bulkUpdate(reasons);
            }
        }
    }

    private void updateCarIfNeeded(final User localUser, final User serverUser) throws ServerError {
        // The subscription comes from local storage, already refreshed by the earlier subscription
        // step; without one there is no car id to sync.
        final Subscription subscription = localStorage.subscription().read();
        if (subscription != null) {
            final UserStatBasic<Car> localStat = localUser.getStatistics().getCar();
            final UserStatBasic<Car> serverStat = serverUser.getStatistics().getCar();
            if (deleted(localStat, serverStat)) {
                // The car is read before deleteAll, so a failing read leaves the stored cars
                // untouched.
                final Car car = serverConnector.read(subscription.getCarId());
                localStorage.cars().deleteAll();
                localStorage.cars().create(car);
            } else if (updated(localStat, serverStat)) {
                initCar(serverStat, subscription);
            }
        }
    }

    /**
     * Stores only the car whose server id equals the subscription's car id. For example, with
     * delivered cars 7 and 9 and subscription car 9, only car 9 is written; with no match, an
     * error is logged and nothing is stored.
     */
    private void initCar(final UserStatBasic<Car> carStat, final Subscription subscription) {
        final int carCount = carStat.getCount();
        checkCount("Car", carCount);
        if (carCount > 0) {
            final List<Car> cars = carStat.extractEntities();
            if (cars != null) {
                for (final Car car : cars) {
                    if (car.getServerId() == subscription.getCarId()) {
                        localStorage.cars().create(car);
                        return;
                    }
                }
                final String message = "Car is missing for carId: " + subscription.getCarId();
                Timber.e(new IllegalStateException(message), message);
            }
        }
    }

    /**
     * Same deleted/updated handling as configuration, applied to the subscription that later steps
     * read back.
     */
    private void updateSubscriptionIfNeeded(final User localUser, final User serverUser) {
        final UserStatBasic<Subscription> localStat = localUser.getStatistics().getSubscription();
        final UserStatBasic<Subscription> serverStat = serverUser.getStatistics().getSubscription();
        if (deleted(localStat, serverStat)) {
            localStorage.subscription().delete();
            initSubscription(serverStat);
        } else if (updated(localStat, serverStat)) {
            initSubscription(serverStat);
        }
    }

    /**
     * Stores the first delivered subscription; a count of 0 writes nothing, so after the deletion
     * branch the store is left without a subscription.
     */
    private void initSubscription(final UserStatBasic<Subscription> subscriptionStat) {
        final int subscriptionCount = subscriptionStat.getCount();
        checkCount("Subscription", subscriptionCount);
        if (subscriptionCount > 0) {
            final List<Subscription> subscriptions = subscriptionStat.extractEntities();
            if (subscriptions != null && subscriptions.size() > 0) {
                final Subscription subscription = subscriptions.get(0);
                localStorage.subscription().create(subscription);
            }
        }
    }

    private void updateInquiriesIfNeeded(final User localUser, final User serverUser) throws ServerError {
        // Inquiries are synced only for the subscription's car.
        final Subscription subscription = localStorage.subscription().read();
        if (subscription != null) {
            // Both stats go through getStatByCarId, so an empty inquiry list on either side throws
            // here.
            final UserStatBasic<OdometerInquiry> localStat = getStatByCarId(localUser.getStatistics().getOdometerinquiry(), subscription.getCarId());
            final UserStatBasic<OdometerInquiry> serverStat = getStatByCarId(serverUser.getStatistics().getOdometerinquiry(), subscription.getCarId());
            if (deleted(localStat, serverStat)) {
                // After a deletion, all inquiries for this car are re-read with a car-id filter
                // and replace the local set.
                final QueryFilter queryFilter = new QueryFilter().carId(subscription.getCarId());
                final List<OdometerInquiry> inquiries = serverConnector.readByType(OdometerInquiry.class, queryFilter);
                localStorage.inquiries().replaceAll(inquiries);
            } else if (updated(localStat, serverStat)) {
                initInquiries(serverStat);
            }
        }
    }

    /**
     * Like initContacts: a null list is skipped and there is no count limit.
     */
    private void initInquiries(final UserStatBasic<OdometerInquiry> inquiresStat) {
        final int inquiryCount = inquiresStat.getCount();
        if (inquiryCount > 0) {
            final List<OdometerInquiry> inquiries = inquiresStat.extractEntities();
            if (inquiries != null) {
                localStorage.inquiries().bulkUpdate(inquiries);
            }
        }
    }

    /**
     * Returns -1 after a full re-pull, the number of accepted new trips after a trip modification,
     * and 0 in every other case, including when no subscription is stored.
     */
    private int updateTripsIfNeeded(final User localUser, final User serverUser) throws ServerError {
        final Subscription subscription = localStorage.subscription().read();
        if (subscription == null) {
            return 0;
        }
        final UserStatBasic<Trip> tripStatLocal = getStatByCarId(localUser.getStatistics().getTrip(), subscription.getCarId());
        final UserStatBasic<Trip> tripStatServ = getStatByCarId(serverUser.getStatistics().getTrip(), subscription.getCarId());

        final UserStatBasic<OdometerInquiry> odomStatLocal = getStatByCarId(localUser.getStatistics().getOdometerinquiry(), subscription.getCarId());
        final UserStatBasic<OdometerInquiry> odomStatServ = getStatByCarId(serverUser.getStatistics().getOdometerinquiry(), subscription.getCarId());

        // A trip deletion, or any odometer-inquiry deletion or modification, leads to re-pulling
        // page 0 of TRIP_PAGE_SIZE trips for the car and running them through processNewTrips. It
        // returns -1 because new trips are not counted on this path.
        if (deleted(tripStatLocal, tripStatServ) || deleted(odomStatLocal, odomStatServ) ||
                updated(odomStatLocal, odomStatServ)) {
            // pull the first page of trips again and process them as new
            final QueryFilter queryFilter = new QueryFilter()
                    .carId(subscription.getCarId())
                    .pageNumber(0L)
                    .pageSize(FeatureConfig.TRIP_PAGE_SIZE);
            final List<Trip> trips = serverConnector.readByType(Trip.class, queryFilter);
            Trips.processNewTrips(trips, localStorage, logbookRepository, userPreferences, tripAddressUpdater);
            return -1;
        } else if (updated(tripStatLocal, tripStatServ)) {

            // On a trip modification, the server stat delivers the changed trips themselves, so no
            // extra request is made.
            final int getNewTripsCount = tripStatServ.getCount();
            if (getNewTripsCount > 0) {
                final List<Trip> trips = tripStatServ.extractEntities();
                if (trips != null && trips.size() > 0) {

                    final Logbook logbook = logbookRepository.getBlocking();
                    // The logbook's last trip is the cutoff for accepting trips not yet stored.
                    final Trip lastTrip = logbook.lastTrip();
                    final Comparator<Trip> tripComparator = TripComparators.ascendingTripComparator();

                    int newTrips = 0;
                    final TripsStorage tripsStorage = localStorage.trips();
                    List<Trip> newAndUpdated = new ArrayList<>();
                    for (final Trip trip : trips) {
                        // Already stored trips are always taken as updates; unstored ones only if
                        // the ascending comparator orders them after lastTrip. For example, with 5
                        // delivered trips, of which 2 are stored, 2 are later and 1 is earlier, 4
                        // are written and 2 is returned.
                        if (tripsStorage.contains(trip)) {
                            // updated trip
                            newAndUpdated.add(trip);
                        } else {
                            // new trip, only taken if it comes after the last local trip
                            if (tripComparator.compare(lastTrip, trip) < 0) {
                                newTrips++;
                                newAndUpdated.add(trip);
                            }
                        }
                    }

                    tripsStorage.bulkUpdate(newAndUpdated);
                    // Runs after the bulk write so that processing sees the merged trips.
                    Trips.processUpdatedTrips(localStorage, logbookRepository, userPreferences, tripAddressUpdater);
                    return newTrips;
                }
            }
            // A zero count or missing entities means nothing to merge.
            return 0;
        } else if (contactsOrProfileOrPreferenceUpdated(localUser, serverUser)) {
            // reprocess the stored trips
            Trips.processUpdatedTrips(localStorage, logbookRepository, userPreferences, tripAddressUpdater);
            return 0;
        } else {
            return 0;
        }

    }

    /**
     * Processes the trips of the first stat whose car id equals the subscription's. Unlike
     * getStatByCarId there is no fallback to the first stat; with no match, an error is logged and
     * nothing is processed.
     */
    private void initTrips(final List<UserStatWithCarId<Trip>> odomStatistics, final Subscription subscription) {

        for (final UserStatWithCarId<Trip> odomStat : odomStatistics) {
            if (odomStat.getCarId() != subscription.getCarId()) {
                continue;
            }

            final List<Trip> trips = odomStat.extractEntities();
            Trips.processNewTrips(trips, localStorage, logbookRepository, userPreferences, tripAddressUpdater);
            return;
        }

        final String message = "Trips are missing for carId: " + subscription.getCarId();
        Timber.e(new IllegalStateException(message), message);
    }

    /**
     * True when the lastModified of any of the three stats differs; deletion times are not
     * considered.
     */
    private boolean contactsOrProfileOrPreferenceUpdated(final User localUser, final User serverUser) {
        final UserStatBasic<Contact> localContactStat = localUser.getStatistics().getContact();
        final UserStatBasic<Contact> serverContactStat = serverUser.getStatistics().getContact();
        final UserStatBasic<Profile> localProfileStat = localUser.getStatistics().getProfile();
        final UserStatBasic<Profile> serverProfileStat = serverUser.getStatistics().getProfile();
        final UserStatBasic<Preference> localPreferenceStat = localUser.getStatistics().getPreference();
        final UserStatBasic<Preference> serverPreferenceStat = serverUser.getStatistics().getPreference();
        return updated(localContactStat, serverContactStat) || updated(localProfileStat, serverProfileStat) || updated(localPreferenceStat, serverPreferenceStat);
    }

    // returns the stat matching the car id, or the first one if none matches
    private <T extends Entity> UserStatBasic<T> getStatByCarId(final List<UserStatWithCarId<T>> stats, final long carId) {
        UserStatBasic<T> result;
        // More than one stat is only logged. For example, stats for cars 3 and 8 looked up with
        // car 5 return the car-3 stat, and an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        checkCount("UserStatWithCarId", stats.size());
        for (final UserStatWithCarId<T> stat : stats) {
            if (stat.getCarId() == carId) {
                result = stat;
                return result;
            }
        }
        result = stats.get(0);
        return result;
    }

    /**
     * Any difference in lastDeletion counts, in either direction. For example, 10:00 locally and
     * 10:05 on the server gives true, and equal times give false. A null local stat is read as a
     * null deletion time, while the server stat must be non-null.
     */
    private boolean deleted(final UserStatBasic localStat, final UserStatBasic serverStat) {
        final DateTime localDeletion = localStat == null ? null : localStat.getLastDeletion();
        final DateTime serverDeletion = serverStat.getLastDeletion();
        return !DateTimeUtils.safeEquals(localDeletion, serverDeletion);
    }

    /**
     * Compares lastModified in the same way as deleted, but both stats must be non-null here.
     */
    private boolean updated(final UserStatBasic localStat, final UserStatBasic serverStat) {
        final DateTime localDeletion = localStat.getLastModified();
        final DateTime serverDeletion = serverStat.getLastModified();
        return !DateTimeUtils.safeEquals(localDeletion, serverDeletion);
    }

    /**
     * Counts of 0 and 1 pass silently. A larger count never throws; the exception object exists
     * only so the log carries a stack trace.
     */
    private void checkCount(final String prefix, final int count) {
        if (count > 1) {
            final String message = prefix + " count expected to be 1, but was: " + count;
            Timber.e(new IllegalStateException(message), message);
        }
    }

    /**
     * Used both before the first download and after a failed one. The wipe comes first so the
     * logbook repository syncs against the emptied trip storage.
     */
    private void clearLocalState() {
        // Clear all the local storage from any possible previous user
        localStorage.zapAllData();
        // sync the logbook repository with the local trips
        LogbookRepositories.sync(logbookRepository, localStorage.trips());
    }
}

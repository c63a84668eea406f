/*
 * Builds the application's object graph for Dagger. Each provider constructs one implementation
 * from the application context, system properties, build flags or other provided objects. Every
 * provider is singleton-scoped, so the component creates each object at most once and shares it. A
 * single file-based LocalStorage supplies the sub-storages used by configuration and user
 * preferences, the trip validator, the logbook repository, the merge and unmerge services, the
 * download manager and the data manager, so writes through one are visible to the others. The
 * static helpers createUserAgent and fillMockData are not providers and can be called without a
 * component.
 */
package de.beltarix.vimcar.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

import de.beltarix.connector.carselector.CarSelectorConnector;
import de.beltarix.connector.carselector.ContactStaticConnector;
import de.beltarix.connector.carselector.impl.CarSelectorConnectorImpl;
import de.beltarix.connector.carselector.impl.ContactStaticConnectorImpl;
import de.beltarix.connector.google.TripAddressUpdater;
import de.beltarix.connector.google.geocode.AndroidGeocoder;
import de.beltarix.connector.google.geocode.FusionGeocoder;
import de.beltarix.connector.google.geocode.Geocoder;
import de.beltarix.connector.google.geocode.GoogleApiGeocoder;
import de.beltarix.connector.google.geocode.GoogleGeocodeApi;
import de.beltarix.connector.google.geocode.GoogleGeocodeApiWithErrorHandling;
import de.beltarix.connector.google.geocode.RetrofitGoogleGeocodeApi;
import de.beltarix.connector.google.impl.TripAddressUpdaterImpl;
import de.beltarix.connector.google.places.GooglePlacesApi;
import de.beltarix.connector.google.places.GooglePlacesApiWithErrorHandling;
import de.beltarix.connector.google.places.RetrofitGooglePlacesApi;
import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.BeltarixApplication;
import de.beltarix.vimcar.analytics.AnalyticsTracker;
import de.beltarix.vimcar.analytics.GoogleAnalyticsTracker;
import de.beltarix.vimcar.datamanager.DataManager;
import de.beltarix.vimcar.datamanager.impl.DataManagerImpl;
import de.beltarix.vimcar.interactors.DownloadManager;
import de.beltarix.vimcar.interactors.DownloadManagerImpl;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.localstorage.impl.filebased.FilebasedLocalStorage;
import de.beltarix.vimcar.localstorage.impl.mock.mocksamples.CarMockSamples;
import de.beltarix.vimcar.localstorage.impl.mock.mocksamples.ContactMockSamples;
import de.beltarix.vimcar.localstorage.impl.mock.mocksamples.ProfileMockSample;
import de.beltarix.vimcar.localstorage.impl.mock.mocksamples.ReasonsMockSamples;
import de.beltarix.vimcar.localstorage.impl.mock.mocksamples.TripMockSamples;
import de.beltarix.vimcar.localstorage.util.MemoryLogbookRepository;
import de.beltarix.vimcar.model.utils.LocaleFactory;
import de.beltarix.vimcar.o2login.connector.O2Connector;
import de.beltarix.vimcar.o2login.connector.O2RetrofitConnector;
import de.beltarix.vimcar.serverconnector.Logouter;
import de.beltarix.vimcar.serverconnector.RxServerService;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.serverconnector.ServerConnectorState;
import de.beltarix.vimcar.serverconnector.ServerService;
import de.beltarix.vimcar.serverconnector.impl.ObjectMapperFactory;
import de.beltarix.vimcar.serverconnector.impl.ServerConnectorImpl;
import de.beltarix.vimcar.settings.configuration.ConfigurationPreferences;
import de.beltarix.vimcar.settings.configuration.LocalPreferences;
import de.beltarix.vimcar.settings.configuration.UserPreferences;
import de.beltarix.vimcar.trip.TripOverviewManager;
import de.beltarix.vimcar.trip.TripPaginator;
import de.beltarix.vimcar.trip.TripValidator;
import de.beltarix.vimcar.trip.overview.merge.MergeService;
import de.beltarix.vimcar.trip.overview.merge.MergeValidator;
import de.beltarix.vimcar.trip.overview.merge.RxMergeService;
import de.beltarix.vimcar.trip.overview.unmerge.RxUnMergeService;
import de.beltarix.vimcar.trip.overview.unmerge.UnMergeService;
import de.beltarix.vimcar.trip.overview.unmerge.UnMergeValidator;
import de.beltarix.vimcar.util.ConnectionManager;
import de.beltarix.vimcar.util.ConnectionManagerImpl;
import de.beltarix.vimcar.util.routing.Route;
import de.beltarix.vimcar.zendesk.ZendeskConnector;
import de.beltarix.vimcar.zendesk.impl.ZendeskConnectorImpl;

import javax.inject.Singleton;

@Module
public class ApplicationModule {

    /**
     * Kept only to reach the application context; every other dependency is built by the providers
     * below.
     */
    private final BeltarixApplication application;

    public ApplicationModule(BeltarixApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Context provideApplicationContext() {
        // Uses the application context, which lives as long as the process, because it is shared
        // by singletons that outlive any activity.
        return application.getApplicationContext();
    }

    @Provides
    @Singleton
    CarSelectorConnector provideCarSelector(Context context) {
        return new CarSelectorConnectorImpl(context);
    }

    @Provides
    @Singleton
    ContactStaticConnector provideStaticContactConnector(Context context) {
        return new ContactStaticConnectorImpl(context);
    }

    @Provides
    @Singleton
    ZendeskConnector provideZendeskConnector() {
        // The helpdesk URL can be overridden with the server.helpdesk system property; otherwise
        // the built-in default is used, and FeatureConfig.O2 passes the build flavour flag
        // through.
        return ZendeskConnectorImpl.createZendeskConnector(System.getProperty("server.helpdesk", "https://helpdesk.example/api"), FeatureConfig.O2);
    }

    @Provides
    @Singleton
    O2Connector provideO2Connector() {
        return O2RetrofitConnector.createO2connector(false);
    }

    @Provides
    @Singleton
    Geocoder provideGeocoder(Context context) {
        // Two geocoders are built: a platform one using the app's configured locale, and one
        // backed by the Google Geocoding web API with an error-handling wrapper around its
        // Retrofit adapter. FusionGeocoder combines them behind the single Geocoder interface.
        android.location.Geocoder geocoder = new android.location.Geocoder(context, LocaleFactory.getLocale());
        AndroidGeocoder androidGeocoder = new AndroidGeocoder(geocoder);
        GoogleGeocodeApi retrofitAdapter = RetrofitGoogleGeocodeApi.createRetrofitAdapter(false);
        GoogleGeocodeApiWithErrorHandling googleGeocodeApi = new GoogleGeocodeApiWithErrorHandling(retrofitAdapter);
        GoogleApiGeocoder googleApiGeocoder = new GoogleApiGeocoder(googleGeocodeApi);
        return new FusionGeocoder(androidGeocoder, googleApiGeocoder);
    }

    @Provides
    @Singleton
    TripAddressUpdater provideTripAddressUpdater(Geocoder geocoder) {
        // Receives the fused geocoder above, so trip address lookups use the same combined
        // geocoder.
        return new TripAddressUpdaterImpl(geocoder);
    }

    @Provides
    @Singleton
    GooglePlacesApi provideGooglePlacesApi() {
        GooglePlacesApi retrofitAdapter = RetrofitGooglePlacesApi.createRetrofitAdapter(false);
        // The Retrofit adapter is wrapped so callers get the error-handling layer rather than raw
        // Retrofit calls.
        return new GooglePlacesApiWithErrorHandling(retrofitAdapter);
    }

    @Provides
    @Singleton
    ConnectionManager provideConnectionManager(Context context) {
        // DataManagerImpl checks this single instance before every server call.
        return new ConnectionManagerImpl(context);
    }

    @Provides
    @Singleton
    LocalPreferences provideLocalPreferences(Context context) {
        // Backed by the app's default SharedPreferences, separate from the file-based LocalStorage
        // behind configuration and user preferences.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return new LocalPreferences(defaultSharedPreferences);
    }

    @Provides
    @Singleton
    AnalyticsTracker provideAnalyticsTracker(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        analytics.getLogger().setLogLevel(3);
        // With dry run off, the Google Analytics tracker actually sends hits instead of discarding
        // them locally.
        analytics.setDryRun(false);
        Tracker tracker = analytics.newTracker("UA-00000000-0");
        AnalyticsTracker analyticsTracker = new GoogleAnalyticsTracker(tracker);
        return analyticsTracker;
    }

    @Provides
    @Singleton
    Route provideRoute(AnalyticsTracker analyticsTracker) {
        return new Route(analyticsTracker);
    }

    @Provides
    @Singleton
    ServerConnector provideServerConnector(Context context) {
        ServerConnectorState state = new ServerConnectorState(context);
        // The base URL falls back to the built-in default unless the server.account system
        // property is set; the same version string also appears in createUserAgent, so change both
        // together.
        ServerConnectorImpl sc = new ServerConnectorImpl(System.getProperty("server.account", "https://account.example/-/v3/"), state,
                "2015_09_24_0900_o2_v10", false);
        sc.setCallbackInSeparateThread(true);
        return sc;
    }

    @Provides
    @Singleton
    ServerService provideServerService(ServerConnector serverConnector) {
        // Wraps the same singleton ServerConnector, so RxServerService and code using the
        // connector directly share one connector instance.
        return new RxServerService(serverConnector);
    }

    @Provides
    @Singleton
    LocalStorage provideLocalStorage(Context context) {
        // Every storage-backed object in this module takes its sub-storage from this single
        // instance.
        LocalStorage localStorage = new FilebasedLocalStorage(context, ObjectMapperFactory.createMapper());
        return localStorage;
    }

    @Provides
    @Singleton
    ConfigurationPreferences provideConfigurationPreferences(LocalStorage localStorage) {
        // Configuration and user preferences wrap LocalStorage sub-storages, not
        // SharedPreferences.
        return new ConfigurationPreferences(localStorage.configuration());
    }

    @Provides
    @Singleton
    UserPreferences provideUserPreferences(LocalStorage localStorage) {
        return new UserPreferences(localStorage.preference());
    }


    @Provides
    @Singleton
    LogbookRepository provideLogbookRepository(LocalStorage localStorage) {
        // in-memory view over the stored trips
        return new MemoryLogbookRepository(localStorage.trips());
    }

    @Provides
    @Singleton
    TripValidator provideTripValidator(LocalStorage localStorage) {
        return new TripValidator(localStorage.subscription());
    }

    @Provides
    @Singleton
    MergeService provideMergeService(ConnectionManager connectionManager,
                                     LocalStorage localStorage,
                                     LogbookRepository logbookRepository,
                                     ServerConnector serverConnector,
                                     TripValidator tripValidator) {
        // The merge validator receives the same trip storage the service writes to, so it checks
        // against the current trips.
        return new RxMergeService(connectionManager, localStorage.trips(),
                logbookRepository, serverConnector, new MergeValidator(tripValidator, localStorage.trips()));
    }

    @Provides
    @Singleton
    UnMergeService provideUnMergeService(ConnectionManager connectionManager,
                                         LocalStorage localStorage,
                                         LogbookRepository logbookRepository,
                                         ServerConnector serverConnector,
                                         TripValidator tripValidator,
                                         TripAddressUpdater tripAddressUpdater,
                                         UserPreferences userPreferences) {
        // Unmerging takes more than merging does: contacts, the profile and user preferences are
        // passed in alongside the trip address updater.
        return new RxUnMergeService(connectionManager, localStorage.trips(),
                logbookRepository, serverConnector, new UnMergeValidator(tripValidator),
                tripAddressUpdater, localStorage.contacts(), localStorage.profile(), userPreferences);
    }

    @Provides
    @Singleton
    DownloadManager provideDownloadManager(LocalStorage localStorage, ServerConnector serverConnector,
                                           ConnectionManager connectionManager,
                                           UserPreferences userPreferences,
                                           TripAddressUpdater tripAddressUpdater, LogbookRepository logbookRepository,
                                           Logouter logouter) {
        // createUserAgent() runs when this provider runs, so a build with neither flavour flag
        // fails here with an IllegalStateException on the first DownloadManager request.
        return new DownloadManagerImpl(localStorage, serverConnector, connectionManager, userPreferences,
                tripAddressUpdater, logbookRepository, createUserAgent(), logouter);
    }

    @Provides
    @Singleton
    TripPaginator provideTripPaginator(ServerConnector serverConnector, LocalStorage localStorage,
                                       LogbookRepository logbookRepository, Logouter logouter) {
        // Provided but not exposed by ApplicationComponent; it is built only when
        // TripOverviewManager is requested.
        return new TripPaginator(serverConnector, localStorage.subscription(), localStorage.trips(), logbookRepository, logouter);
    }

    @Provides
    @Singleton
    TripOverviewManager provideTripOverviewManager(DownloadManager downloadManager, TripPaginator tripPaginator,
                                                   MergeService mergeService, UnMergeService unMergeService) {
        return new TripOverviewManager(downloadManager, tripPaginator, mergeService, unMergeService);
    }

    /**
     * Picks the user agent from the build flags. SPOTS is checked first, so it wins if both SPOTS
     * and O2 are true; with neither set there is no default and the method throws.
     */
    public static String createUserAgent() {
        // one user agent per build flavor
        String userAgent;
        if (FeatureConfig.SPOTS) {
            userAgent = "vimcar Android 2015_09_24_0900_o2_v10";
        } else if (FeatureConfig.O2) {
            userAgent = "o2 Android 2015_09_24_0900_o2_v10";
        } else {
            // Throwing instead of defaulting means each new build flavour needs its own branch
            // above.
            throw new IllegalStateException("Add user agent for the new build flavor");
        }
        return userAgent;
    }

    @Provides
    @Singleton
    DataManager provideDataManager(LocalStorage localStorage, LogbookRepository logbookRepository,
                                   ServerConnector serverConnector, ConnectionManager connectionManager) {
        // Receives the same singleton storage, logbook repository and connector as the merge,
        // unmerge and download services.
        return new DataManagerImpl(localStorage, logbookRepository, serverConnector, connectionManager);
    }

    @Provides
    @Singleton
    Bus provideBus() {
        // Otto's no-argument constructor enforces main-thread use, so events must be posted and
        // handled on the main thread.
        return new Bus();
    }

    @Provides
    @Singleton
    Logouter provideLogouter() {
        // Takes no dependencies; the single instance is shared by the download manager and the
        // trip paginator.
        return new Logouter();
    }


    /**
     * Not a provider: callers pass in the storage to seed, and each sample class writes its
     * entities into the matching sub-storage, with trips added last.
     */
    public static void fillMockData(LocalStorage localStorage) {
        CarMockSamples.addThemAll(localStorage.cars());
        ContactMockSamples.addThemAll(localStorage.contacts());
        ProfileMockSample.addIt(localStorage.profile());
        ReasonsMockSamples.addThemAll(localStorage.reasons());
        TripMockSamples.addThemAll(localStorage.trips());
    }
}

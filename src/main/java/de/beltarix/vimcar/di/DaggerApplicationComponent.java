/*
 * Holds the application's object graph. The Builder supplies one ApplicationModule, the
 * constructor wraps a ScopedProvider around each module factory, and the public accessors read
 * from those providers. ScopedProvider keeps the first value it creates, so each accessor returns
 * the same instance for the lifetime of one component. Nothing is built until something asks for
 * it, or for a type that depends on it. For example, asking for TripOverviewManager first builds
 * DownloadManager, TripPaginator, MergeService and UnMergeService, and their own inputs, through
 * the shared providers.
 */
package de.beltarix.vimcar.di;

import android.content.Context;

import com.squareup.otto.Bus;

import dagger.Lazy;
import dagger.internal.DoubleCheckLazy;
import dagger.internal.ScopedProvider;

import de.beltarix.connector.carselector.CarSelectorConnector;
import de.beltarix.connector.carselector.ContactStaticConnector;
import de.beltarix.connector.google.TripAddressUpdater;
import de.beltarix.connector.google.geocode.Geocoder;
import de.beltarix.connector.google.places.GooglePlacesApi;
import de.beltarix.vimcar.analytics.AnalyticsTracker;
import de.beltarix.vimcar.datamanager.DataManager;
import de.beltarix.vimcar.interactors.DownloadManager;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.o2login.connector.O2Connector;
import de.beltarix.vimcar.serverconnector.Logouter;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.serverconnector.ServerService;
import de.beltarix.vimcar.settings.configuration.ConfigurationPreferences;
import de.beltarix.vimcar.settings.configuration.LocalPreferences;
import de.beltarix.vimcar.settings.configuration.UserPreferences;
import de.beltarix.vimcar.trip.TripOverviewManager;
import de.beltarix.vimcar.trip.TripPaginator;
import de.beltarix.vimcar.trip.TripValidator;
import de.beltarix.vimcar.trip.overview.merge.MergeService;
import de.beltarix.vimcar.trip.overview.unmerge.UnMergeService;
import de.beltarix.vimcar.util.ConnectionManager;
import de.beltarix.vimcar.util.routing.Route;
import de.beltarix.vimcar.zendesk.ZendeskConnector;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * There is one field per provided type. Each is assigned once in initialize and then only read
   * by the accessors below.
   */
  private Provider<Context> provideApplicationContextProvider;
  private Provider<CarSelectorConnector> provideCarSelectorProvider;
  private Provider<ContactStaticConnector> provideStaticContactConnectorProvider;
  private Provider<ZendeskConnector> provideZendeskConnectorProvider;
  private Provider<O2Connector> provideO2ConnectorProvider;
  private Provider<Geocoder> provideGeocoderProvider;
  private Provider<TripAddressUpdater> provideTripAddressUpdaterProvider;
  private Provider<GooglePlacesApi> provideGooglePlacesApiProvider;
  private Provider<ConnectionManager> provideConnectionManagerProvider;
  private Provider<LocalPreferences> provideLocalPreferencesProvider;
  private Provider<AnalyticsTracker> provideAnalyticsTrackerProvider;
  private Provider<Route> provideRouteProvider;
  private Provider<ServerConnector> provideServerConnectorProvider;
  private Provider<ServerService> provideServerServiceProvider;
  private Provider<LocalStorage> provideLocalStorageProvider;
  private Provider<ConfigurationPreferences> provideConfigurationPreferencesProvider;
  private Provider<UserPreferences> provideUserPreferencesProvider;
  private Provider<LogbookRepository> provideLogbookRepositoryProvider;
  private Provider<TripValidator> provideTripValidatorProvider;
  private Provider<MergeService> provideMergeServiceProvider;
  private Provider<UnMergeService> provideUnMergeServiceProvider;
  private Provider<Logouter> provideLogouterProvider;
  private Provider<DownloadManager> provideDownloadManagerProvider;
  private Provider<DataManager> provideDataManagerProvider;
  private Provider<Bus> provideBusProvider;
  private Provider<TripPaginator> provideTripPaginatorProvider;
  private Provider<TripOverviewManager> provideTripOverviewManagerProvider;

  /**
   * The constructor is private, so a component can only come from Builder.build, which has already
   * checked that the module is set.
   */
  private DaggerApplicationComponent(Builder builder) {  
    assert builder != null;
    // initialize runs once, inside the constructor, so every provider field is set before any
    // accessor can be called.
    initialize(builder);
  }

  /**
   * This is the only way to obtain a Builder, since the Builder constructor is private.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters here: each factory receives the provider objects stored so far, so a field must
   * be assigned before any line that passes it on. A field used too early is still null, which
   * fails at factory construction if assertions are on, or at the first get() otherwise.
   */
  private void initialize(final Builder builder) {  
    // The application Context is wired first because many of the providers below take it as their
    // input.
    this.provideApplicationContextProvider = ScopedProvider.create(ApplicationModule_ProvideApplicationContextFactory.create(builder.applicationModule));
    this.provideCarSelectorProvider = ScopedProvider.create(ApplicationModule_ProvideCarSelectorFactory.create(builder.applicationModule, provideApplicationContextProvider));
    this.provideStaticContactConnectorProvider = ScopedProvider.create(ApplicationModule_ProvideStaticContactConnectorFactory.create(builder.applicationModule, provideApplicationContextProvider));
    this.provideZendeskConnectorProvider = ScopedProvider.create(ApplicationModule_ProvideZendeskConnectorFactory.create(builder.applicationModule));
    this.provideO2ConnectorProvider = ScopedProvider.create(ApplicationModule_ProvideO2ConnectorFactory.create(builder.applicationModule));
    this.provideGeocoderProvider = ScopedProvider.create(ApplicationModule_ProvideGeocoderFactory.create(builder.applicationModule, provideApplicationContextProvider));
    // TripAddressUpdater is built from the scoped Geocoder provider set just above, so the
    // Geocoder handed to the module is the same instance that geocoder() returns.
    this.provideTripAddressUpdaterProvider = ScopedProvider.create(ApplicationModule_ProvideTripAddressUpdaterFactory.create(builder.applicationModule, provideGeocoderProvider));
    this.provideGooglePlacesApiProvider = ScopedProvider.create(ApplicationModule_ProvideGooglePlacesApiFactory.create(builder.applicationModule));
    this.provideConnectionManagerProvider = ScopedProvider.create(ApplicationModule_ProvideConnectionManagerFactory.create(builder.applicationModule, provideApplicationContextProvider));
    this.provideLocalPreferencesProvider = ScopedProvider.create(ApplicationModule_ProvideLocalPreferencesFactory.create(builder.applicationModule, provideApplicationContextProvider));
    this.provideAnalyticsTrackerProvider = ScopedProvider.create(ApplicationModule_ProvideAnalyticsTrackerFactory.create(builder.applicationModule, provideApplicationContextProvider));
    this.provideRouteProvider = ScopedProvider.create(ApplicationModule_ProvideRouteFactory.create(builder.applicationModule, provideAnalyticsTrackerProvider));
    this.provideServerConnectorProvider = ScopedProvider.create(ApplicationModule_ProvideServerConnectorFactory.create(builder.applicationModule, provideApplicationContextProvider));
    // ServerService is built on the scoped ServerConnector provider, so it receives the same
    // ServerConnector that serverConnector() returns.
    this.provideServerServiceProvider = ScopedProvider.create(ApplicationModule_ProvideServerServiceFactory.create(builder.applicationModule, provideServerConnectorProvider));
    this.provideLocalStorageProvider = ScopedProvider.create(ApplicationModule_ProvideLocalStorageFactory.create(builder.applicationModule, provideApplicationContextProvider));
    // ConfigurationPreferences, UserPreferences, LogbookRepository and TripValidator all draw from
    // the one scoped LocalStorage provider, so they are given the same LocalStorage instance.
    this.provideConfigurationPreferencesProvider = ScopedProvider.create(ApplicationModule_ProvideConfigurationPreferencesFactory.create(builder.applicationModule, provideLocalStorageProvider));
    this.provideUserPreferencesProvider = ScopedProvider.create(ApplicationModule_ProvideUserPreferencesFactory.create(builder.applicationModule, provideLocalStorageProvider));
    this.provideLogbookRepositoryProvider = ScopedProvider.create(ApplicationModule_ProvideLogbookRepositoryFactory.create(builder.applicationModule, provideLocalStorageProvider));
    this.provideTripValidatorProvider = ScopedProvider.create(ApplicationModule_ProvideTripValidatorFactory.create(builder.applicationModule, provideLocalStorageProvider));
    this.provideMergeServiceProvider = ScopedProvider.create(ApplicationModule_ProvideMergeServiceFactory.create(builder.applicationModule, provideConnectionManagerProvider, provideLocalStorageProvider, provideLogbookRepositoryProvider, provideServerConnectorProvider, provideTripValidatorProvider));
    // UnMergeService takes the same five providers as MergeService plus TripAddressUpdater and
    // UserPreferences, so it must come after all of them.
    this.provideUnMergeServiceProvider = ScopedProvider.create(ApplicationModule_ProvideUnMergeServiceFactory.create(builder.applicationModule, provideConnectionManagerProvider, provideLocalStorageProvider, provideLogbookRepositoryProvider, provideServerConnectorProvider, provideTripValidatorProvider, provideTripAddressUpdaterProvider, provideUserPreferencesProvider));
    // Logouter needs only the module, yet it must stay above DownloadManager and TripPaginator,
    // which both take its provider. Moving it below them would pass those two factories a null
    // provider.
    this.provideLogouterProvider = ScopedProvider.create(ApplicationModule_ProvideLogouterFactory.create(builder.applicationModule));
    this.provideDownloadManagerProvider = ScopedProvider.create(ApplicationModule_ProvideDownloadManagerFactory.create(builder.applicationModule, provideLocalStorageProvider, provideServerConnectorProvider, provideConnectionManagerProvider, provideUserPreferencesProvider, provideTripAddressUpdaterProvider, provideLogbookRepositoryProvider, provideLogouterProvider));
    this.provideDataManagerProvider = ScopedProvider.create(ApplicationModule_ProvideDataManagerFactory.create(builder.applicationModule, provideLocalStorageProvider, provideLogbookRepositoryProvider, provideServerConnectorProvider, provideConnectionManagerProvider));
    // Bus has no dependencies; being scoped, one Bus is shared by every caller of bus().
    this.provideBusProvider = ScopedProvider.create(ApplicationModule_ProvideBusFactory.create(builder.applicationModule));
    this.provideTripPaginatorProvider = ScopedProvider.create(ApplicationModule_ProvideTripPaginatorFactory.create(builder.applicationModule, provideServerConnectorProvider, provideLocalStorageProvider, provideLogbookRepositoryProvider, provideLogouterProvider));
    // TripOverviewManager is wired last because it depends on the DownloadManager, TripPaginator,
    // MergeService and UnMergeService providers set above.
    this.provideTripOverviewManagerProvider = ScopedProvider.create(ApplicationModule_ProvideTripOverviewManagerFactory.create(builder.applicationModule, provideDownloadManagerProvider, provideTripPaginatorProvider, provideMergeServiceProvider, provideUnMergeServiceProvider));
  }

  @Override
  public Context context() {  
    // Each accessor returns its scoped provider's value, so the first call builds the object and
    // later calls return that same instance.
    return provideApplicationContextProvider.get();
  }

  @Override
  public CarSelectorConnector carSelector() {  
    return provideCarSelectorProvider.get();
  }

  @Override
  public ContactStaticConnector contactStaticConnector() {  
    return provideStaticContactConnectorProvider.get();
  }

  @Override
  public ZendeskConnector zendeskConnector() {  
    return provideZendeskConnectorProvider.get();
  }

  @Override
  public O2Connector o2Connector() {  
    return provideO2ConnectorProvider.get();
  }

  @Override
  public Lazy<O2Connector> lazyO2Connector() {  
    // Each call returns a new Lazy that reads the O2Connector provider only when its own get() is
    // first called, then keeps that value. Because the provider is scoped, every such Lazy yields
    // the same connector, and creating it is deferred until it is actually used.
    return DoubleCheckLazy.create(provideO2ConnectorProvider);
  }

  @Override
  public Geocoder geocoder() {  
    return provideGeocoderProvider.get();
  }

  @Override
  public TripAddressUpdater tripAddressUpdater() {  
    return provideTripAddressUpdaterProvider.get();
  }

  @Override
  public GooglePlacesApi googlePlacesApi() {  
    return provideGooglePlacesApiProvider.get();
  }

  @Override
  public ConnectionManager connectionManager() {  
    return provideConnectionManagerProvider.get();
  }

  @Override
  public LocalPreferences localPreferences() {  
    return provideLocalPreferencesProvider.get();
  }

  @Override
  public AnalyticsTracker analyticsTracker() {  
    return provideAnalyticsTrackerProvider.get();
  }

  @Override
  public Route route() {  
    return provideRouteProvider.get();
  }

  @Override
  public ServerConnector serverConnector() {  
    return provideServerConnectorProvider.get();
  }

  @Override
  public ServerService serverService() {  
    return provideServerServiceProvider.get();
  }

  @Override
  public LocalStorage localStorage() {  
    return provideLocalStorageProvider.get();
  }

  @Override
  public ConfigurationPreferences configurationPreferences() {  
    return provideConfigurationPreferencesProvider.get();
  }

  @Override
  public UserPreferences userPreferences() {  
    return provideUserPreferencesProvider.get();
  }

  @Override
  public LogbookRepository logbookRepository() {  
    return provideLogbookRepositoryProvider.get();
  }

  @Override
  public TripValidator tripValidator() {  
    return provideTripValidatorProvider.get();
  }

  @Override
  public MergeService mergeService() {  
    return provideMergeServiceProvider.get();
  }

  @Override
  public UnMergeService unMergeService() {  
    return provideUnMergeServiceProvider.get();
  }

  @Override
  public DownloadManager downloadManager() {  
    return provideDownloadManagerProvider.get();
  }

  @Override
  public DataManager dataManager() {  
    return provideDataManagerProvider.get();
  }

  @Override
  public Bus bus() {  
    return provideBusProvider.get();
  }

  @Override
  public Logouter logouter() {  
    return provideLogouterProvider.get();
  }

  @Override
  public TripOverviewManager tripOverviewManager() {  
    return provideTripOverviewManagerProvider.get();
  }

  /**
   * Collects the single required module before building. Instances can only be obtained through
   * builder().
   */
  public static final class Builder {
    private ApplicationModule applicationModule;
    
    private Builder() {  
    }
    
    public ApplicationComponent build() {  
      // build() fails fast if applicationModule(...) was never called, because every factory in
      // initialize reads builder.applicationModule.
      if (applicationModule == null) {
        throw new IllegalStateException("applicationModule must be set");
      }
      return new DaggerApplicationComponent(this);
    }
    
    public Builder applicationModule(ApplicationModule applicationModule) {  
      // A null module is rejected when it is set, so build() can only see null when the setter was
      // skipped.
      if (applicationModule == null) {
        throw new NullPointerException("applicationModule");
      }
      this.applicationModule = applicationModule;
      // Returns this so the setter and build() can be chained.
      return this;
    }
  }
}

/*
 * Builds the UnMergeService for the dependency graph. The component hands this factory one
 * provider per dependency. Each get() pulls a value from all seven providers and passes them to
 * ApplicationModule.provideUnMergeService. The factory keeps no instance of its own, so whether
 * calls share one depends on the providers and on any wrapper around it; in
 * DaggerApplicationComponent that wrapper is a ScopedProvider.
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.connector.google.TripAddressUpdater;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.settings.configuration.UserPreferences;
import de.beltarix.vimcar.trip.TripValidator;
import de.beltarix.vimcar.trip.overview.unmerge.UnMergeService;
import de.beltarix.vimcar.util.ConnectionManager;

import javax.inject.Provider;

public final class ApplicationModule_ProvideUnMergeServiceFactory implements Factory<UnMergeService> {
  private final ApplicationModule module;
  private final Provider<ConnectionManager> connectionManagerProvider;
  private final Provider<LocalStorage> localStorageProvider;
  private final Provider<LogbookRepository> logbookRepositoryProvider;
  private final Provider<ServerConnector> serverConnectorProvider;
  private final Provider<TripValidator> tripValidatorProvider;
  private final Provider<TripAddressUpdater> tripAddressUpdaterProvider;
  private final Provider<UserPreferences> userPreferencesProvider;

  public ApplicationModule_ProvideUnMergeServiceFactory(
      ApplicationModule module,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<LocalStorage> localStorageProvider,
      Provider<LogbookRepository> logbookRepositoryProvider,
      Provider<ServerConnector> serverConnectorProvider,
      Provider<TripValidator> tripValidatorProvider,
      Provider<TripAddressUpdater> tripAddressUpdaterProvider,
      Provider<UserPreferences> userPreferencesProvider) {  
    // These asserts only run when assertions are enabled. Otherwise a null provider is stored and
    // fails later, with a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert connectionManagerProvider != null;
    this.connectionManagerProvider = connectionManagerProvider;
    assert localStorageProvider != null;
    this.localStorageProvider = localStorageProvider;
    assert logbookRepositoryProvider != null;
    this.logbookRepositoryProvider = logbookRepositoryProvider;
    assert serverConnectorProvider != null;
    this.serverConnectorProvider = serverConnectorProvider;
    assert tripValidatorProvider != null;
    this.tripValidatorProvider = tripValidatorProvider;
    assert tripAddressUpdaterProvider != null;
    this.tripAddressUpdaterProvider = tripAddressUpdaterProvider;
    assert userPreferencesProvider != null;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public UnMergeService get() {
    // Dependencies are fetched in parameter order on every call, so each get() asks all seven
    // providers again before it calls the module method.
    UnMergeService provided = module.provideUnMergeService(connectionManagerProvider.get(), localStorageProvider.get(), logbookRepositoryProvider.get(), serverConnectorProvider.get(), tripValidatorProvider.get(), tripAddressUpdaterProvider.get(), userPreferencesProvider.get());
    // The module method is not marked @Nullable, so a null result is rejected here instead of
    // reaching the class that asked for an UnMergeService.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * This is the static entry point the component uses. It is equivalent to calling the constructor
   * with the same arguments and has the same non-null preconditions.
   */
  public static Factory<UnMergeService> create(
      ApplicationModule module,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<LocalStorage> localStorageProvider,
      Provider<LogbookRepository> logbookRepositoryProvider,
      Provider<ServerConnector> serverConnectorProvider,
      Provider<TripValidator> tripValidatorProvider,
      Provider<TripAddressUpdater> tripAddressUpdaterProvider,
      Provider<UserPreferences> userPreferencesProvider) {  
    return new ApplicationModule_ProvideUnMergeServiceFactory(module, connectionManagerProvider, localStorageProvider, logbookRepositoryProvider, serverConnectorProvider, tripValidatorProvider, tripAddressUpdaterProvider, userPreferencesProvider);
  }
}

/*
 * Produces a DownloadManager by gathering seven collaborators from their providers and passing
 * them to the module's provideDownloadManager: local storage, server connector, connection
 * manager, user preferences, trip address updater, logbook repository and logouter. The factory
 * holds only the module and the providers, so each get() resolves all seven anew and invokes the
 * module once. create is a static shortcut to the constructor that exposes the result only as a
 * Factory. A null from the module is rejected with a NullPointerException.
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.connector.google.TripAddressUpdater;
import de.beltarix.vimcar.interactors.DownloadManager;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.serverconnector.Logouter;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.settings.configuration.UserPreferences;
import de.beltarix.vimcar.util.ConnectionManager;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDownloadManagerFactory implements Factory<DownloadManager> {
  private final ApplicationModule module;

  private final Provider<LocalStorage> localStorageProvider;

  private final Provider<ServerConnector> serverConnectorProvider;

  private final Provider<ConnectionManager> connectionManagerProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<TripAddressUpdater> tripAddressUpdaterProvider;

  private final Provider<LogbookRepository> logbookRepositoryProvider;

  private final Provider<Logouter> logouterProvider;

  public ApplicationModule_ProvideDownloadManagerFactory(ApplicationModule module, Provider<LocalStorage> localStorageProvider, Provider<ServerConnector> serverConnectorProvider, Provider<ConnectionManager> connectionManagerProvider, Provider<UserPreferences> userPreferencesProvider, Provider<TripAddressUpdater> tripAddressUpdaterProvider, Provider<LogbookRepository> logbookRepositoryProvider, Provider<Logouter> logouterProvider) {  
    // Each assert checks one argument only when assertions are enabled. With them off, a null
    // provider is kept, and the first get() fails with a NullPointerException when it dereferences
    // it.
    assert module != null;
    this.module = module;
    assert localStorageProvider != null;
    this.localStorageProvider = localStorageProvider;
    assert serverConnectorProvider != null;
    this.serverConnectorProvider = serverConnectorProvider;
    assert connectionManagerProvider != null;
    this.connectionManagerProvider = connectionManagerProvider;
    assert userPreferencesProvider != null;
    this.userPreferencesProvider = userPreferencesProvider;
    assert tripAddressUpdaterProvider != null;
    this.tripAddressUpdaterProvider = tripAddressUpdaterProvider;
    assert logbookRepositoryProvider != null;
    this.logbookRepositoryProvider = logbookRepositoryProvider;
    assert logouterProvider != null;
    this.logouterProvider = logouterProvider;
  }

  @Override
  public DownloadManager get() {  
    // Arguments are evaluated left to right, so the providers are called in parameter order. If
    // one of them throws, the later ones are not called and the module method is never reached.
    DownloadManager result = module.provideDownloadManager(localStorageProvider.get(), serverConnectorProvider.get(), connectionManagerProvider.get(), userPreferencesProvider.get(), tripAddressUpdaterProvider.get(), logbookRepositoryProvider.get(), logouterProvider.get());
    // The message states the rule the module method must keep: it is not marked @Nullable, so it
    // may not return null.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<DownloadManager> create(ApplicationModule module, Provider<LocalStorage> localStorageProvider, Provider<ServerConnector> serverConnectorProvider, Provider<ConnectionManager> connectionManagerProvider, Provider<UserPreferences> userPreferencesProvider, Provider<TripAddressUpdater> tripAddressUpdaterProvider, Provider<LogbookRepository> logbookRepositoryProvider, Provider<Logouter> logouterProvider) {  
    return new ApplicationModule_ProvideDownloadManagerFactory(module, localStorageProvider, serverConnectorProvider, connectionManagerProvider, userPreferencesProvider, tripAddressUpdaterProvider, logbookRepositoryProvider, logouterProvider);
  }
}

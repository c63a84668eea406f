/*
 * Supplies a TripPaginator by collecting a ServerConnector, LocalStorage, LogbookRepository and
 * Logouter from their providers and passing them to the module's provideTripPaginator. The
 * providers are fixed at construction and the factory holds no other state, so each get() repeats
 * the full lookup and module call. A null result is turned into a NullPointerException.
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.serverconnector.Logouter;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.trip.TripPaginator;

import javax.inject.Provider;

public final class ApplicationModule_ProvideTripPaginatorFactory implements Factory<TripPaginator> {
  private final ApplicationModule module;

  private final Provider<ServerConnector> serverConnectorProvider;

  /**
   * Holds the LocalStorage provider. Only its name differs from the localStorageProvider fields of
   * the other factories.
   */
  private final Provider<LocalStorage> storageProvider;

  private final Provider<LogbookRepository> logbookRepositoryProvider;

  private final Provider<Logouter> logouterProvider;

  public ApplicationModule_ProvideTripPaginatorFactory(ApplicationModule module, Provider<ServerConnector> serverConnectorProvider, Provider<LocalStorage> storageProvider, Provider<LogbookRepository> logbookRepositoryProvider, Provider<Logouter> logouterProvider) {  
    // Each assert runs only when the JVM has assertions enabled.
    assert module != null;
    this.module = module;
    assert serverConnectorProvider != null;
    this.serverConnectorProvider = serverConnectorProvider;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
    assert logbookRepositoryProvider != null;
    this.logbookRepositoryProvider = logbookRepositoryProvider;
    assert logouterProvider != null;
    this.logouterProvider = logouterProvider;
  }

  @Override
  public TripPaginator get() {  
    // Arguments are evaluated left to right, so the server connector is fetched first and the
    // logouter last. A provider that throws stops the rest.
    TripPaginator result = module.provideTripPaginator(serverConnectorProvider.get(), storageProvider.get(), logbookRepositoryProvider.get(), logouterProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<TripPaginator> create(ApplicationModule module, Provider<ServerConnector> serverConnectorProvider, Provider<LocalStorage> storageProvider, Provider<LogbookRepository> logbookRepositoryProvider, Provider<Logouter> logouterProvider) {  
    return new ApplicationModule_ProvideTripPaginatorFactory(module, serverConnectorProvider, storageProvider, logbookRepositoryProvider, logouterProvider);
  }
}

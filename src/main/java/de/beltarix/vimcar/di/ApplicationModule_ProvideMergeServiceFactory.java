/*
 * Creates a MergeService from five dependencies taken from providers fixed at construction:
 * connection manager, local storage, logbook repository, server connector and trip validator. Each
 * get() fetches all five, calls the module's provideMergeService with them, and throws a
 * NullPointerException if the module returns null. create and the public constructor build the
 * same object; create returns it typed as Factory<MergeService>.
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.trip.TripValidator;
import de.beltarix.vimcar.trip.overview.merge.MergeService;
import de.beltarix.vimcar.util.ConnectionManager;

import javax.inject.Provider;

public final class ApplicationModule_ProvideMergeServiceFactory implements Factory<MergeService> {
  private final ApplicationModule module;

  private final Provider<ConnectionManager> connectionManagerProvider;

  private final Provider<LocalStorage> localStorageProvider;

  private final Provider<LogbookRepository> logbookRepositoryProvider;

  private final Provider<ServerConnector> serverConnectorProvider;

  private final Provider<TripValidator> tripValidatorProvider;

  public ApplicationModule_ProvideMergeServiceFactory(ApplicationModule module, Provider<ConnectionManager> connectionManagerProvider, Provider<LocalStorage> localStorageProvider, Provider<LogbookRepository> logbookRepositoryProvider, Provider<ServerConnector> serverConnectorProvider, Provider<TripValidator> tripValidatorProvider) {  
    // These assertions are skipped unless the JVM runs with -ea, so in normal runs a null argument
    // is not caught here.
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
  }

  @Override
  public MergeService get() {  
    // The providers are queried left to right, in the order of the parameter list, and a provider
    // that throws stops the call before the module is invoked. The argument order differs from the
    // DataManager factory: here the connection manager comes first, and it must match
    // provideMergeService's parameters.
    MergeService result = module.provideMergeService(connectionManagerProvider.get(), localStorageProvider.get(), logbookRepositoryProvider.get(), serverConnectorProvider.get(), tripValidatorProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<MergeService> create(ApplicationModule module, Provider<ConnectionManager> connectionManagerProvider, Provider<LocalStorage> localStorageProvider, Provider<LogbookRepository> logbookRepositoryProvider, Provider<ServerConnector> serverConnectorProvider, Provider<TripValidator> tripValidatorProvider) {  
    return new ApplicationModule_ProvideMergeServiceFactory(module, connectionManagerProvider, localStorageProvider, logbookRepositoryProvider, serverConnectorProvider, tripValidatorProvider);
  }
}

/*
 * Builds a DataManager from four dependencies. Each get() call pulls a LocalStorage,
 * LogbookRepository, ServerConnector and ConnectionManager from their providers and passes them to
 * the module's provideDataManager. Nothing is cached here, so every get() repeats the module call.
 * Whether the dependencies themselves are shared depends on the providers passed in. A null from
 * the module is turned into a NullPointerException, so callers never receive null.
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.vimcar.datamanager.DataManager;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.util.ConnectionManager;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDataManagerFactory implements Factory<DataManager> {
  private final ApplicationModule module;

  private final Provider<LocalStorage> localStorageProvider;

  private final Provider<LogbookRepository> logbookRepositoryProvider;

  private final Provider<ServerConnector> serverConnectorProvider;

  private final Provider<ConnectionManager> connectionManagerProvider;

  public ApplicationModule_ProvideDataManagerFactory(ApplicationModule module, Provider<LocalStorage> localStorageProvider, Provider<LogbookRepository> logbookRepositoryProvider, Provider<ServerConnector> serverConnectorProvider, Provider<ConnectionManager> connectionManagerProvider) {  
    // The asserts guard against null only when assertions are enabled. The order of the fields has
    // no effect on get(), which reads every provider anew.
    assert module != null;
    this.module = module;
    assert localStorageProvider != null;
    this.localStorageProvider = localStorageProvider;
    assert logbookRepositoryProvider != null;
    this.logbookRepositoryProvider = logbookRepositoryProvider;
    assert serverConnectorProvider != null;
    this.serverConnectorProvider = serverConnectorProvider;
    assert connectionManagerProvider != null;
    this.connectionManagerProvider = connectionManagerProvider;
  }

  @Override
  public DataManager get() {  
    // Java evaluates arguments left to right, so the providers are asked in this order: local
    // storage, repository, server connector, connection manager. If one of them throws, the later
    // ones and the module call are skipped.
    DataManager result = module.provideDataManager(localStorageProvider.get(), logbookRepositoryProvider.get(), serverConnectorProvider.get(), connectionManagerProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<DataManager> create(ApplicationModule module, Provider<LocalStorage> localStorageProvider, Provider<LogbookRepository> logbookRepositoryProvider, Provider<ServerConnector> serverConnectorProvider, Provider<ConnectionManager> connectionManagerProvider) {  
    return new ApplicationModule_ProvideDataManagerFactory(module, localStorageProvider, logbookRepositoryProvider, serverConnectorProvider, connectionManagerProvider);
  }
}

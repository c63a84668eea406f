/*
 * Provides a ServerService. On each get() call it passes the ServerConnector taken from its
 * provider to the module's provideServerService and rejects a null return.
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.serverconnector.ServerService;

import javax.inject.Provider;

public final class ApplicationModule_ProvideServerServiceFactory implements Factory<ServerService> {
  private final ApplicationModule module;

  private final Provider<ServerConnector> serverConnectorProvider;

  public ApplicationModule_ProvideServerServiceFactory(ApplicationModule module, Provider<ServerConnector> serverConnectorProvider) {  
    // The assertions guard these fields only when they are enabled at runtime.
    assert module != null;
    this.module = module;
    assert serverConnectorProvider != null;
    this.serverConnectorProvider = serverConnectorProvider;
  }

  @Override
  public ServerService get() {  
    // The connector is fetched before the module call, so if its provider throws,
    // provideServerService is never reached. Nothing is kept between calls.
    ServerService result = module.provideServerService(serverConnectorProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<ServerService> create(ApplicationModule module, Provider<ServerConnector> serverConnectorProvider) {  
    return new ApplicationModule_ProvideServerServiceFactory(module, serverConnectorProvider);
  }
}

/*
 * Adapts the module's provideServerConnector method to Factory: every get() takes a Context from
 * the provider, passes it to the module and returns the ServerConnector it builds.
 */
package de.beltarix.vimcar.di;

import android.content.Context;

import dagger.internal.Factory;

import de.beltarix.vimcar.serverconnector.ServerConnector;

import javax.inject.Provider;

/**
 * Supplies a ServerConnector built by the module from a Context. No instance is held, so each get()
 * asks the provider and the module again.
 */
public final class ApplicationModule_ProvideServerConnectorFactory implements Factory<ServerConnector> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  /**
   * Both arguments must be non-null. The asserts check this only when assertions are enabled;
   * otherwise a null shows up as a NullPointerException in get().
   */
  public ApplicationModule_ProvideServerConnectorFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ServerConnector get() {  
    ServerConnector result = module.provideServerConnector(contextProvider.get());
    // Turns a null result from the module into an exception, so callers can rely on a non-null
    // ServerConnector.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<ServerConnector> create(ApplicationModule module, Provider<Context> contextProvider) {  
    return new ApplicationModule_ProvideServerConnectorFactory(module, contextProvider);
  }
}

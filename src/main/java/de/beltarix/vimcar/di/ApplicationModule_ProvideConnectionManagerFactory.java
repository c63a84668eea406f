/*
 * Adapts the module's provideConnectionManager method to Factory: every get() fetches a Context
 * from the provider, hands it to the module and returns what the module builds.
 */
package de.beltarix.vimcar.di;

import android.content.Context;

import dagger.internal.Factory;

import de.beltarix.vimcar.util.ConnectionManager;

import javax.inject.Provider;

/**
 * Supplies a ConnectionManager built by the module from a Context. No instance is held, so each
 * get() asks the provider and the module again.
 */
public final class ApplicationModule_ProvideConnectionManagerFactory implements Factory<ConnectionManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  /**
   * Both arguments must be non-null. The asserts run only when assertions are enabled; otherwise a
   * null first shows up as a NullPointerException inside get().
   */
  public ApplicationModule_ProvideConnectionManagerFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectionManager get() {  
    ConnectionManager result = module.provideConnectionManager(contextProvider.get());
    // The module must not return null. A null result turns into an exception here instead of
    // reaching the caller.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<ConnectionManager> create(ApplicationModule module, Provider<Context> contextProvider) {  
    return new ApplicationModule_ProvideConnectionManagerFactory(module, contextProvider);
  }
}

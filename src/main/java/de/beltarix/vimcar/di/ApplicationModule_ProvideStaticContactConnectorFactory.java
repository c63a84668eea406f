/*
 * Adapts the module's provideStaticContactConnector method to Factory: get() first resolves a
 * Context through the provider, then has the module build a ContactStaticConnector from it and
 * returns that.
 */
package de.beltarix.vimcar.di;

import android.content.Context;

import dagger.internal.Factory;

import de.beltarix.connector.carselector.ContactStaticConnector;

import javax.inject.Provider;

/**
 * Supplies a ContactStaticConnector built by the module from a Context. No instance is held, so
 * each get() asks the provider and the module again.
 */
public final class ApplicationModule_ProvideStaticContactConnectorFactory implements Factory<ContactStaticConnector> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  /**
   * Both arguments must be non-null. The asserts only enforce this when assertions are enabled;
   * otherwise a null surfaces as a NullPointerException on the first get().
   */
  public ApplicationModule_ProvideStaticContactConnectorFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContactStaticConnector get() {  
    ContactStaticConnector result = module.provideStaticContactConnector(contextProvider.get());
    // A null from the module is rejected with an exception rather than returned.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<ContactStaticConnector> create(ApplicationModule module, Provider<Context> contextProvider) {  
    return new ApplicationModule_ProvideStaticContactConnectorFactory(module, contextProvider);
  }
}

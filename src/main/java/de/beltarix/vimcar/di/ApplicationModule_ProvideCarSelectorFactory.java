/*
 * Adapts the module's provideCarSelector method to the Factory interface: each get() fetches a
 * Context from the provider, passes it to the module and returns the result.
 */
package de.beltarix.vimcar.di;

import android.content.Context;

import dagger.internal.Factory;

import de.beltarix.connector.carselector.CarSelectorConnector;

import javax.inject.Provider;

/**
 * Supplies a CarSelectorConnector built by the module from a Context. No instance is held, so each
 * get() asks the provider and the module again.
 */
public final class ApplicationModule_ProvideCarSelectorFactory implements Factory<CarSelectorConnector> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  /**
   * Both arguments must be non-null. The asserts check this only when assertions are enabled;
   * otherwise a null shows up as a NullPointerException in get().
   */
  public ApplicationModule_ProvideCarSelectorFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public CarSelectorConnector get() {  
    CarSelectorConnector result = module.provideCarSelector(contextProvider.get());
    // A null from the module becomes an exception here, so callers never receive null.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<CarSelectorConnector> create(ApplicationModule module, Provider<Context> contextProvider) {  
    return new ApplicationModule_ProvideCarSelectorFactory(module, contextProvider);
  }
}

/*
 * Turns the module's provideGeocoder method into a Factory: get() takes a Context from the
 * provider, passes it to the module and returns the Geocoder.
 */
package de.beltarix.vimcar.di;

import android.content.Context;

import dagger.internal.Factory;

import de.beltarix.connector.google.geocode.Geocoder;

import javax.inject.Provider;

/**
 * Supplies a Geocoder built by the module from a Context. No instance is kept here; each get()
 * asks the provider and the module again.
 */
public final class ApplicationModule_ProvideGeocoderFactory implements Factory<Geocoder> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  /**
   * Neither argument may be null. The asserts only check this when assertions are enabled;
   * otherwise the null fails later in get().
   */
  public ApplicationModule_ProvideGeocoderFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Geocoder get() {  
    Geocoder result = module.provideGeocoder(contextProvider.get());
    // Callers never get null, because a null from the module is rethrown as a
    // NullPointerException.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<Geocoder> create(ApplicationModule module, Provider<Context> contextProvider) {  
    return new ApplicationModule_ProvideGeocoderFactory(module, contextProvider);
  }
}

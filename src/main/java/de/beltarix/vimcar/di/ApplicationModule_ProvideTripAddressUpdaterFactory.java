/*
 * Provides a TripAddressUpdater, built by the module's provideTripAddressUpdater from a Geocoder
 * pulled from its provider on each get(). A null result is rejected with a NullPointerException.
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.connector.google.TripAddressUpdater;
import de.beltarix.connector.google.geocode.Geocoder;

import javax.inject.Provider;

public final class ApplicationModule_ProvideTripAddressUpdaterFactory implements Factory<TripAddressUpdater> {
  private final ApplicationModule module;

  private final Provider<Geocoder> geocoderProvider;

  public ApplicationModule_ProvideTripAddressUpdaterFactory(ApplicationModule module, Provider<Geocoder> geocoderProvider) {  
    // These assert checks apply only with assertions enabled.
    assert module != null;
    this.module = module;
    assert geocoderProvider != null;
    this.geocoderProvider = geocoderProvider;
  }

  @Override
  public TripAddressUpdater get() {  
    // The factory stores no result, so each get() call resolves the geocoder and calls the module
    // again.
    TripAddressUpdater result = module.provideTripAddressUpdater(geocoderProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<TripAddressUpdater> create(ApplicationModule module, Provider<Geocoder> geocoderProvider) {  
    return new ApplicationModule_ProvideTripAddressUpdaterFactory(module, geocoderProvider);
  }
}

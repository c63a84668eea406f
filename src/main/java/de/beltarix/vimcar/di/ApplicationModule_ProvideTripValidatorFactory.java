/*
 * Supplies a TripValidator, made by the module's provideTripValidator from a LocalStorage fetched
 * from its provider on each get(). A null result is refused with a NullPointerException.
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.trip.TripValidator;

import javax.inject.Provider;

public final class ApplicationModule_ProvideTripValidatorFactory implements Factory<TripValidator> {
  private final ApplicationModule module;

  private final Provider<LocalStorage> localStorageProvider;

  public ApplicationModule_ProvideTripValidatorFactory(ApplicationModule module, Provider<LocalStorage> localStorageProvider) {  
    // These null checks apply only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert localStorageProvider != null;
    this.localStorageProvider = localStorageProvider;
  }

  @Override
  public TripValidator get() {  
    // Nothing is cached: two get() calls resolve storage twice and invoke the module twice.
    TripValidator result = module.provideTripValidator(localStorageProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<TripValidator> create(ApplicationModule module, Provider<LocalStorage> localStorageProvider) {  
    return new ApplicationModule_ProvideTripValidatorFactory(module, localStorageProvider);
  }
}

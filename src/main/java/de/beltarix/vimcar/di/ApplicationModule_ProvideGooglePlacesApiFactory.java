/*
 * Wraps the module's provideGooglePlacesApi method as a Factory, and get() simply delegates to it.
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.connector.google.places.GooglePlacesApi;

/**
 * Supplies a GooglePlacesApi from the module, which takes no dependencies. Nothing is cached here;
 * each get() calls the module again.
 */
public final class ApplicationModule_ProvideGooglePlacesApiFactory implements Factory<GooglePlacesApi> {
  private final ApplicationModule module;

  /**
   * module must not be null. The assert checks this only when assertions are enabled; otherwise
   * get() fails with a NullPointerException.
   */
  public ApplicationModule_ProvideGooglePlacesApiFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public GooglePlacesApi get() {  
    GooglePlacesApi result = module.provideGooglePlacesApi();
    // A null result is rejected here, so it never reaches the caller.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<GooglePlacesApi> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideGooglePlacesApiFactory(module);
  }
}

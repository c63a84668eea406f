/*
 * Adapts the module's provideLocalStorage method to Factory: get() looks up the Context through
 * the provider, passes it on and returns the module's result.
 */
package de.beltarix.vimcar.di;

import android.content.Context;

import dagger.internal.Factory;

import de.beltarix.vimcar.localstorage.LocalStorage;

import javax.inject.Provider;

/**
 * Supplies a LocalStorage built by the module from a Context. No instance is kept here; each get()
 * asks the provider and the module again.
 */
public final class ApplicationModule_ProvideLocalStorageFactory implements Factory<LocalStorage> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  /**
   * module and contextProvider must be non-null. With assertions disabled, a null passes here and
   * then fails as a NullPointerException in get().
   */
  public ApplicationModule_ProvideLocalStorageFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalStorage get() {  
    LocalStorage result = module.provideLocalStorage(contextProvider.get());
    // The module may not return null; such a result becomes an exception instead of a return
    // value.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<LocalStorage> create(ApplicationModule module, Provider<Context> contextProvider) {  
    return new ApplicationModule_ProvideLocalStorageFactory(module, contextProvider);
  }
}

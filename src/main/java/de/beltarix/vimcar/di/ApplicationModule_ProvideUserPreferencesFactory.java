/*
 * Creates UserPreferences from LocalStorage: get() takes the current LocalStorage from its
 * provider, passes it to ApplicationModule.provideUserPreferences and rejects a null result.
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.settings.configuration.UserPreferences;

import javax.inject.Provider;

public final class ApplicationModule_ProvideUserPreferencesFactory implements Factory<UserPreferences> {
  private final ApplicationModule module;
  private final Provider<LocalStorage> localStorageProvider;

  public ApplicationModule_ProvideUserPreferencesFactory(
      ApplicationModule module,
      Provider<LocalStorage> localStorageProvider) {  
    // Null arguments are caught here only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert localStorageProvider != null;
    this.localStorageProvider = localStorageProvider;
  }

  @Override
  public UserPreferences get() {
    UserPreferences provided = module.provideUserPreferences(localStorageProvider.get());
    // A null from the module throws a NullPointerException, because the @Provides method is not
    // declared @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<UserPreferences> create(
      ApplicationModule module,
      Provider<LocalStorage> localStorageProvider) {  
    return new ApplicationModule_ProvideUserPreferencesFactory(module, localStorageProvider);
  }
}

/*
 * Supplies ConfigurationPreferences on demand: get() asks the LocalStorage provider for an
 * instance, hands it to the module's provideConfigurationPreferences and rejects a null result.
 * The module and the provider are fixed at construction, either through the constructor or through
 * create.
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.settings.configuration.ConfigurationPreferences;

import javax.inject.Provider;

public final class ApplicationModule_ProvideConfigurationPreferencesFactory implements Factory<ConfigurationPreferences> {
  private final ApplicationModule module;

  private final Provider<LocalStorage> localStorageProvider;

  public ApplicationModule_ProvideConfigurationPreferencesFactory(ApplicationModule module, Provider<LocalStorage> localStorageProvider) {  
    // These null checks run only when the JVM has assertions enabled. Without them a null argument
    // is stored, and the first get() then fails with a NullPointerException.
    assert module != null;
    this.module = module;
    assert localStorageProvider != null;
    this.localStorageProvider = localStorageProvider;
  }

  @Override
  public ConfigurationPreferences get() {  
    ConfigurationPreferences result = module.provideConfigurationPreferences(localStorageProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<ConfigurationPreferences> create(ApplicationModule module, Provider<LocalStorage> localStorageProvider) {  
    return new ApplicationModule_ProvideConfigurationPreferencesFactory(module, localStorageProvider);
  }
}

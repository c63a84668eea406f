/*
 * Adapts the module's provideLocalPreferences method to Factory: each get() first resolves the
 * Context through the provider and then lets the module build the LocalPreferences from it.
 */
package de.beltarix.vimcar.di;

import android.content.Context;

import dagger.internal.Factory;

import de.beltarix.vimcar.settings.configuration.LocalPreferences;

import javax.inject.Provider;

/**
 * Supplies LocalPreferences built by the module from a Context. No instance is held, so each get()
 * asks the provider and the module again.
 */
public final class ApplicationModule_ProvideLocalPreferencesFactory implements Factory<LocalPreferences> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  /**
   * Both arguments must be non-null. The asserts only fire when assertions are enabled; otherwise
   * a null appears as a NullPointerException on the first get().
   */
  public ApplicationModule_ProvideLocalPreferencesFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalPreferences get() {  
    LocalPreferences result = module.provideLocalPreferences(contextProvider.get());
    // Rejects a null from the module with an exception, so get() never returns null.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<LocalPreferences> create(ApplicationModule module, Provider<Context> contextProvider) {  
    return new ApplicationModule_ProvideLocalPreferencesFactory(module, contextProvider);
  }
}

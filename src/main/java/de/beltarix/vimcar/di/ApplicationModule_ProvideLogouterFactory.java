/*
 * Exposes the module's provideLogouter method as a Factory that simply delegates to it on every
 * get().
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.vimcar.serverconnector.Logouter;

/**
 * Supplies a Logouter from the module, which takes no dependencies. Nothing is cached here; each
 * get() calls the module again.
 */
public final class ApplicationModule_ProvideLogouterFactory implements Factory<Logouter> {
  private final ApplicationModule module;

  /**
   * module must be non-null. Without enabled assertions, a null is only caught as a
   * NullPointerException in get().
   */
  public ApplicationModule_ProvideLogouterFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Logouter get() {  
    Logouter result = module.provideLogouter();
    // A null from the module is turned into an exception here.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<Logouter> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideLogouterFactory(module);
  }
}

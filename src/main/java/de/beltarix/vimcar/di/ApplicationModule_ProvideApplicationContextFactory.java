/*
 * Dagger factory that exposes the module's application Context as a Factory and refuses a null
 * Context from the module.
 */
package de.beltarix.vimcar.di;

import android.content.Context;

import dagger.internal.Factory;

/**
 * Supplies the application Context from the module. Nothing is kept here, so each get() asks the
 * module again.
 */
public final class ApplicationModule_ProvideApplicationContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideApplicationContextFactory(ApplicationModule module) {  
    // Checked only when assertions are enabled, so with them off a null module fails only at the
    // first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {  
    Context result = module.provideApplicationContext();
    // A null Context from the module fails here, at injection, and is never passed to the objects
    // that depend on it.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<Context> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideApplicationContextFactory(module);
  }
}

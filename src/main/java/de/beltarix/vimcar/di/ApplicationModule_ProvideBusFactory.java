/*
 * Dagger factory that exposes the module's Bus as a Factory and refuses a null bus from the
 * module.
 */
package de.beltarix.vimcar.di;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

/**
 * Supplies the Otto Bus from the module, which takes no dependencies. Nothing is cached here; each
 * get() calls the module again.
 */
public final class ApplicationModule_ProvideBusFactory implements Factory<Bus> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideBusFactory(ApplicationModule module) {  
    // Checked only when assertions are enabled, so with them off a null module fails only at the
    // first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public Bus get() {  
    Bus result = module.provideBus();
    // A null bus from the module fails here, at injection, and not later at the first post or
    // register.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<Bus> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideBusFactory(module);
  }
}

/*
 * Exposes the module's provideO2Connector method as a Factory; get() delegates to it and checks
 * the result.
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.vimcar.o2login.connector.O2Connector;

/**
 * Supplies an O2Connector from the module, which takes no dependencies. Nothing is cached here;
 * each get() calls the module again.
 */
public final class ApplicationModule_ProvideO2ConnectorFactory implements Factory<O2Connector> {
  private final ApplicationModule module;

  /**
   * module must be non-null. The assert enforces this only when assertions are enabled; otherwise
   * get() throws a NullPointerException.
   */
  public ApplicationModule_ProvideO2ConnectorFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public O2Connector get() {  
    O2Connector result = module.provideO2Connector();
    // A null from the module never reaches the caller, because it is rethrown as an exception.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<O2Connector> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideO2ConnectorFactory(module);
  }
}

/*
 * Wraps the module's provideZendeskConnector method as a Factory; get() delegates to it without
 * arguments.
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.vimcar.zendesk.ZendeskConnector;

/**
 * Supplies a ZendeskConnector from the module, which takes no dependencies. Nothing is cached here;
 * each get() calls the module again.
 */
public final class ApplicationModule_ProvideZendeskConnectorFactory implements Factory<ZendeskConnector> {
  private final ApplicationModule module;

  /**
   * module must be non-null. The assert enforces this only when assertions are enabled; otherwise
   * get() fails with a NullPointerException.
   */
  public ApplicationModule_ProvideZendeskConnectorFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ZendeskConnector get() {  
    ZendeskConnector result = module.provideZendeskConnector();
    // The module must not return null; such a result is turned into an exception here.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<ZendeskConnector> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideZendeskConnectorFactory(module);
  }
}

/*
 * Dagger factory that calls provideAnalyticsTracker with a Context that contextProvider supplies
 * at each get. The Context is therefore resolved only when a tracker is asked for, and a null
 * tracker is refused.
 */
package de.beltarix.vimcar.di;

import android.content.Context;

import dagger.internal.Factory;

import de.beltarix.vimcar.analytics.AnalyticsTracker;

import javax.inject.Provider;

/**
 * Supplies an AnalyticsTracker built by the module from a Context. No instance is kept here; each
 * get() asks the provider and the module again.
 */
public final class ApplicationModule_ProvideAnalyticsTrackerFactory implements Factory<AnalyticsTracker> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideAnalyticsTrackerFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    // assert runs only when assertions are enabled. With them off, a null module fails only at the
    // first get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsTracker get() {  
    AnalyticsTracker result = module.provideAnalyticsTracker(contextProvider.get());
    // A null from the module becomes an immediate NullPointerException at the point of injection
    // and is never handed on.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<AnalyticsTracker> create(ApplicationModule module, Provider<Context> contextProvider) {  
    // Static creator, the same as calling the constructor.
    return new ApplicationModule_ProvideAnalyticsTrackerFactory(module, contextProvider);
  }
}

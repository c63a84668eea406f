/*
 * Yields a Route by handing an AnalyticsTracker, fetched from its provider on each get(), to the
 * module's provideRoute. A null result becomes a NullPointerException.
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.vimcar.analytics.AnalyticsTracker;
import de.beltarix.vimcar.util.routing.Route;

import javax.inject.Provider;

public final class ApplicationModule_ProvideRouteFactory implements Factory<Route> {
  private final ApplicationModule module;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public ApplicationModule_ProvideRouteFactory(ApplicationModule module, Provider<AnalyticsTracker> analyticsTrackerProvider) {  
    assert module != null;
    // Both arguments are required, but these checks fire only when assertions are on.
    this.module = module;
    assert analyticsTrackerProvider != null;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public Route get() {  
    // Every call resolves the tracker again and asks the module again, so nothing is cached in
    // this factory.
    Route result = module.provideRoute(analyticsTrackerProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<Route> create(ApplicationModule module, Provider<AnalyticsTracker> analyticsTrackerProvider) {  
    return new ApplicationModule_ProvideRouteFactory(module, analyticsTrackerProvider);
  }
}

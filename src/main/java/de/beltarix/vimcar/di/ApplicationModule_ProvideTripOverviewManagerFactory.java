/*
 * Assembles the TripOverviewManager from four services: DownloadManager, TripPaginator,
 * MergeService and UnMergeService. Each get() asks each provider once for its service, passes them
 * to the module's provideTripOverviewManager, and throws a NullPointerException if the module
 * returns null. The providers passed in may be factories like the ones for DownloadManager,
 * TripPaginator and MergeService; one get() here then triggers their get() calls first, before the
 * module method runs.
 */
package de.beltarix.vimcar.di;

import dagger.internal.Factory;

import de.beltarix.vimcar.interactors.DownloadManager;
import de.beltarix.vimcar.trip.TripOverviewManager;
import de.beltarix.vimcar.trip.TripPaginator;
import de.beltarix.vimcar.trip.overview.merge.MergeService;
import de.beltarix.vimcar.trip.overview.unmerge.UnMergeService;

import javax.inject.Provider;

public final class ApplicationModule_ProvideTripOverviewManagerFactory implements Factory<TripOverviewManager> {
  private final ApplicationModule module;

  private final Provider<DownloadManager> downloadManagerProvider;

  private final Provider<TripPaginator> tripPaginatorProvider;

  private final Provider<MergeService> mergeServiceProvider;

  private final Provider<UnMergeService> unMergeServiceProvider;

  public ApplicationModule_ProvideTripOverviewManagerFactory(ApplicationModule module, Provider<DownloadManager> downloadManagerProvider, Provider<TripPaginator> tripPaginatorProvider, Provider<MergeService> mergeServiceProvider, Provider<UnMergeService> unMergeServiceProvider) {  
    // Nulls are caught here only when assertions are enabled; otherwise the first get() fails
    // instead.
    assert module != null;
    this.module = module;
    assert downloadManagerProvider != null;
    this.downloadManagerProvider = downloadManagerProvider;
    assert tripPaginatorProvider != null;
    this.tripPaginatorProvider = tripPaginatorProvider;
    assert mergeServiceProvider != null;
    this.mergeServiceProvider = mergeServiceProvider;
    assert unMergeServiceProvider != null;
    this.unMergeServiceProvider = unMergeServiceProvider;
  }

  @Override
  public TripOverviewManager get() {  
    // The four providers are queried in argument order, left to right. If any one fails, the rest
    // and the module call are skipped.
    TripOverviewManager result = module.provideTripOverviewManager(downloadManagerProvider.get(), tripPaginatorProvider.get(), mergeServiceProvider.get(), unMergeServiceProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<TripOverviewManager> create(ApplicationModule module, Provider<DownloadManager> downloadManagerProvider, Provider<TripPaginator> tripPaginatorProvider, Provider<MergeService> mergeServiceProvider, Provider<UnMergeService> unMergeServiceProvider) {  
    return new ApplicationModule_ProvideTripOverviewManagerFactory(module, downloadManagerProvider, tripPaginatorProvider, mergeServiceProvider, unMergeServiceProvider);
  }
}

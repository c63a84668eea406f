/*
 * Declares what the trip overview screen must offer: blocking and unblocking trips, start and stop
 * hooks, and showing the list, offline or loading states.
 */
package de.beltarix.vimcar.trip.overview;

import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.trip.overview.logbook.TripItemModel;

import java.util.List;

public interface TripOverviewView {


    void addTripsToBlock(List<Trip> trips);

    void removeTripsFromBlock(List<Trip> trips);

    void onStart();

    void onStop();

  void showContent(List<TripItemModel> trips, boolean loadingEnabled);
  void showNoInternetView(boolean show);
  void showLoadingView(boolean show);
}

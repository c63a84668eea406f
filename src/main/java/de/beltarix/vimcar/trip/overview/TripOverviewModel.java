/*
 * Holds the screen state of the trip overview: three display flags and the current list of item
 * models. TripOverviewActivity writes these values after each load or event and then reads them
 * back when updating its view. There is no logic beyond plain getters and setters.
 */
package de.beltarix.vimcar.trip.overview;

import de.beltarix.vimcar.trip.overview.logbook.TripItemModel;

import java.util.List;

public class TripOverviewModel {

    private boolean showNoInternetLabel;
    private boolean showRefreshProgressView;
    /**
     * When true, the view shows a loading footer at the end of the list while the next page
     * downloads.
     */
    private boolean showItemLoading;
    /**
     * Null until the first setTripItemModels call; the list passed in is stored as given.
     */
    private List<TripItemModel> tripItemModels;

    public List<TripItemModel> getTripItemModels() {
        return tripItemModels;
    }

    public void setTripItemModels(List<TripItemModel> tripItemModels) {
        this.tripItemModels = tripItemModels;
    }

    public boolean getShowNoInternetLabel() { return showNoInternetLabel; }

    public void setShowNoInternetLabel(boolean showNoInternetLabel) { this.showNoInternetLabel = showNoInternetLabel; }

    public void setShowRefreshProgressView(boolean showRefreshProgressView) {this.showRefreshProgressView = showRefreshProgressView;}

    public boolean getShowRefreshProgressView() {return showRefreshProgressView;}

    public boolean getShowItemLoading() {
        return showItemLoading;
    }

    public void setShowItemLoading(boolean showItemLoading) {
        this.showItemLoading = showItemLoading;
    }
}

/*
 * Shows the category-specific details of one trip inside a plain container view. The trip is read
 * from storage using the server id from the saved state or the arguments. refresh() reloads the
 * trip, picks a view for its category and binds it to the model through a new ViewHandler.
 * setModel lets the activity push a trip in from outside.
 */
package de.beltarix.vimcar.trip.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Preconditions;
import com.vimcar.spots.R;

import de.beltarix.vimcar.BeltarixFragment;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.trip.TripViewModel;
import de.beltarix.vimcar.trip.detail.views.TripDetailCommuteCategoryView;
import de.beltarix.vimcar.trip.detail.views.TripDetailWorkCategoryView;

public class TripDetailCategoryFragment extends BeltarixFragment {

    public static final String ARG_TRIP_ID = "tripId";

    private TripViewModel model;
    private ViewHandler viewHandler;

    /**
     * Stores only the server id; the trip itself is read from storage when the view is created.
     */
    public static TripDetailCategoryFragment newInstance(long tripId) {
        Bundle arguments = new Bundle();
        arguments.putLong(ARG_TRIP_ID, tripId);
        TripDetailCategoryFragment result = new TripDetailCategoryFragment();
        result.setArguments(arguments);
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.initModel(savedInstanceState);
        // The inflated layout is just a container; refresh fills it with the category view, and
        // onResume calls refresh.
        View view = inflater.inflate(R.layout.view_dull_container, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the server id so a recreated fragment can re-read the trip from storage.
        outState.putLong(ARG_TRIP_ID, model.getTrip().getServerId());
    }

    private void initModel(Bundle savedInstanceState) {
        // Skips the storage read when setModel already supplied a trip before the view was
        // created. A missing trip makes checkNotNull throw.
        if (model == null) {
            long id;
            if (savedInstanceState != null) {
                id = savedInstanceState.getLong(ARG_TRIP_ID);
            } else {
                id = this.getArguments().getLong(ARG_TRIP_ID);
            }
            Trip trip = storage.trips().read(id);
            Preconditions.checkNotNull(trip, "Argument 'trip' must not be null");
            model = new TripViewModel(trip);
        }
    }

    private View createView() {
        View view = null;
        final Trip.TripCategory category = model.getTrip().getCategory();
        switch (category) {
            case BUSINESS:
                view = new TripDetailWorkCategoryView(getActivity());
                break;
            case COMMUTE:
            case PRIVATE:
                view = new TripDetailCommuteCategoryView(getActivity());
                break;
            // NEW and any other category throw, so this fragment may only be shown for an already
            // categorized trip, which the activity makes sure of.
            default:
                throw new UnsupportedOperationException("Unsupported trip category: " + category);
        }
        return view;
    }

    public void refresh() {
        // Does nothing while the fragment is not attached to an activity.
        if (this.getActivity() != null) {
            // Re-reads the trip from storage by server id first, so the view fits the stored
            // category and the bindings show the stored values.
            refreshModelData();
            View categoryView = createView();
            ViewGroup container = (ViewGroup) getView();

            container.removeAllViews();
            container.addView(categoryView);

            // A new ViewHandler is then created for the new view.
            viewHandler = new ViewHandler(this.getActivity(), categoryView, model);
            viewHandler.createBindings();
            viewHandler.updateView();
        }
    }

    public void refreshModelData() {
        final long id = model.getTrip().getServerId();
        final Trip trip = this.storage.trips().read(id);
        setModel(trip);
    }

    public void setModel(Trip trip) {
        model = new TripViewModel(trip);
        // Rebinds an existing handler to the new model; before the first refresh there is no
        // handler, and only the model is replaced.
        if (viewHandler != null) {
            viewHandler.setModel(model);
        }
    }
}

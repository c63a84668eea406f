/*
 * Hides the category icon view while a trip's category is NEW and shows it for every other
 * category, reading the trip from the TripViewModel model and writing nothing back.
 */
package de.beltarix.vimcar.trip.detail.bindings;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.trip.TripViewModel;

public class CategoryIconVisibilityBinding extends Binding<View> {

    private final TripViewModel tripViewModel;

    public CategoryIconVisibilityBinding(FragmentActivity context, View view, Object model,
            String fieldName) {
        super(context, view, model, fieldName);
        this.tripViewModel = (TripViewModel) model;
    }

    @Override
    public void writeView() {
        if (tripViewModel.getTrip().getCategory() == Trip.TripCategory.NEW) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so nearby views do
            // not shift when the category changes.
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void writeModel() {

    }
}

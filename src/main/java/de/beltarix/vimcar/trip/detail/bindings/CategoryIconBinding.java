/*
 * Picks the detail icon drawable for the trip's category from the TripViewModel passed as model,
 * which must be that type or construction fails with a ClassCastException. The binding is one-way,
 * since writeModel is empty.
 */
package de.beltarix.vimcar.trip.detail.bindings;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.trip.TripViewModel;

public class CategoryIconBinding extends Binding<ImageView> {

    private final TripViewModel tripViewModel;

    public CategoryIconBinding(FragmentActivity context, ImageView view, Object model,
            String fieldName) {
        super(context, view, model, fieldName);
        tripViewModel = (TripViewModel) model;

    }

    @Override
    public void writeView() {
        Trip.TripCategory category = tripViewModel.getTrip().getCategory();
        // Only BUSINESS, COMMUTE and PRIVATE set an image, so any other category leaves whatever
        // image the view already had, and a null category makes the enum switch throw a
        // NullPointerException.
        switch (category) {
            case BUSINESS:
                view.setImageResource(R.drawable.gr_businesstrip_dtl);
                break;
            case COMMUTE:
                view.setImageResource(R.drawable.gr_commutetrip_dtl);
                break;
            case PRIVATE:
                view.setImageResource(R.drawable.gr_privatetrip_dtl);
                break;
        }
    }

    @Override
    public void writeModel() {

    }
}

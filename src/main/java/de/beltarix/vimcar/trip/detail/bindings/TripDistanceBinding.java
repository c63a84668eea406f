/*
 * Shows a trip's distance in a text view and pins the view to the bottom right of its FrameLayout
 * parent, raising it higher for new trips than for categorized ones.
 */
package de.beltarix.vimcar.trip.detail.bindings;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.common.TextLabelBinding;
import de.beltarix.vimcar.trip.TripPresenter;
import de.beltarix.vimcar.trip.TripViewModel;

public class TripDistanceBinding extends TextLabelBinding {

    public TripDistanceBinding(FragmentActivity context, TextView view, Object model, String field) {
        super(context, view, model, field);
        // Checked here so a wrong model fails when the binding is created rather than with a
        // ClassCastException in writeView.
        if(!(model instanceof TripViewModel)) {
            throw new IllegalArgumentException("TripDistanceBinding expecting TripViewModel class, but was: " + model.getClass());
        }
    }

    @Override
    public void writeView() {
        TripViewModel trip = (TripViewModel) model;
        String formatString = context.getString(R.string.i18n_trip_distance);
        view.setText(TripPresenter.getDistance(trip.getTrip(), formatString));

        // the bottom margin of the label depends on the trip category
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // NEW trips get a 96 dp bottom margin and the three listed categories 48 dp; a category
        // not listed keeps zero margins.
        switch (trip.getTrip().getCategory()){
            case NEW:
                layoutParams.setMargins(0, 0, 0, getDpInPx(96));
                break;
            case BUSINESS:
            case PRIVATE:
            case COMMUTE:
                layoutParams.setMargins(0, 0, 0, getDpInPx(48));
                break;
        }
        view.setLayoutParams(layoutParams);

    }

    /**
     * Converts dp to pixels using the display density, for example 48 dp at density 2.0 gives 96
     * px, truncated to an int.
     */
    private int getDpInPx(int value){
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics()
        );
    }


}

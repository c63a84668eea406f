/*
 * Shows a trip's formatted start address in a text view, one-way from model to view. The text uses
 * the primary text color when Trips.firstTrip reports the trip as first against the logbook
 * repository, and the secondary color otherwise.
 */
package de.beltarix.vimcar.trip.detail.bindings;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.trip.AddressPresenter;
import de.beltarix.vimcar.trip.Trips;

public class StartAddressBinding extends Binding<TextView> {

    private final LogbookRepository logbookRepository;

    public StartAddressBinding(FragmentActivity context, TextView view, Object model, String field) {
        super(context, view, model, field);
        logbookRepository = DI.from(context).logbookRepository();
    }

    @Override
    public void writeModel() {
        // no model to write
    }

    @Override
    public void writeView() {
        // Only a Trip value is rendered; any other value, including null, leaves the view
        // unchanged.
        Object o = get();

        if(o instanceof Trip) {
            Trip trip = ((Trip) o);

            view.setText(AddressPresenter.formatStartAddress(context, trip));

            int majorTextColor = context.getResources().getColor(R.color.text);
            int minorTextColor = context.getResources().getColor(R.color.text_secondary);

            view.setTextColor(Trips.firstTrip(logbookRepository, trip) ? majorTextColor:minorTextColor);
        }
    }
}

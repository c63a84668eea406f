/*
 * Shows a trip's end address, formatted by AddressPresenter, in a TextView, and the binding is
 * one-way.
 */
package de.beltarix.vimcar.trip.detail.bindings;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.trip.AddressPresenter;

public class EndAddressBinding extends Binding<TextView> {
    public EndAddressBinding(FragmentActivity context, TextView view, Object model, String fieldName) {
        super(context, view, model, fieldName);
    }

    @Override
    public void writeView() {
        Object value = get();

        // A null or non-Trip value fails this check, and the view then keeps its previous text
        // instead of being cleared.
        if(value instanceof Trip) {
            Trip trip = (Trip) value;
            view.setText(AddressPresenter.formatEndAddress(context, trip));
        }

    }

    @Override
    public void writeModel() {
    }
}

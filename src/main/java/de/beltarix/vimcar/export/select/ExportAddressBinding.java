/*
 * One-way binding that shows an Address in a TextView using the text from
 * AddressPresenter.getSearchAddressString. writeModel does nothing, so reading the view never
 * changes the address; a new tax address reaches the model only through the address picker.
 */
package de.beltarix.vimcar.export.select;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.trip.AddressPresenter;

public class ExportAddressBinding extends Binding<TextView> {

    public ExportAddressBinding(final FragmentActivity context, final TextView view, final Object model,
                            final String fieldName) {
        super(context, view, model, fieldName);
    }

    @Override
    public void writeView() {
        final Object object = get();
        // A null address leaves whatever text the view already shows.
        if (object != null) {
            final String text = AddressPresenter.getSearchAddressString((Address) object);
            view.setText(text);
        }
    }

    /**
     * Left empty on purpose, so updateModel never overwrites the tax address with the displayed
     * text.
     */
    @Override
    public void writeModel() {
    }

}

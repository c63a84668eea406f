/*
 * Shows an Address field of the bound model as text in a TextView, formatted by AddressPresenter
 * with the activity as context; writeView reads the field and writeModel leaves the model
 * untouched.
 */
package de.beltarix.vimcar.mvvm.binding.common;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.trip.AddressPresenter;

/**
 * More specific text binding for {@link Address} types
 * with custom string formatting {@link AddressPresenter}.
 */
public class AddressBinding extends Binding<TextView> {
  public AddressBinding(FragmentActivity context, TextView view, Object model, String fieldName) {
    super(context, view, model, fieldName);
  }

  @Override
  public void writeView() {
    final Object value = get();
    // The field must hold an Address or null, since any other type fails this cast with a
    // ClassCastException.
    final Address address = (Address) value;
    view.setText(AddressPresenter.formatAddress(context, address));
  }

  @Override
  public void writeModel() {

  }
}

/*
 * One-way binding that shows a model's Address property as formatted text, or a hint string when
 * no address is set. writeModel is empty, so edits never flow from the view back into the model.
 */
package de.beltarix.vimcar.contactsreasons.contact.edit;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.trip.AddressPresenter;

public class ContactAddressBinding extends Binding<TextView> {

	public ContactAddressBinding(FragmentActivity context, TextView view, Object model, String modelProperty) {
		super(context, view, model, modelProperty);
	}

	@Override
	public void writeModel() {

	}

	@Override
	public void writeView() {
		Object value = get();
		Address address =  (Address) value;
		if (address == null) {
			view.setText(R.string.i18n_contacts_hint_contact_address);
		} else {
			view.setText(AddressPresenter.formatAddress(context, address));
		}
	}

}

/*
 * A checkbox binding whose visibility depends on the trip state. It is shown only for NEW trips
 * when no contact is selected or the selected contact has server id 0. When hidden, it writes
 * false to the model instead of the checkbox state.
 */
package de.beltarix.vimcar.trip.editcategory;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;

import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.mvvm.binding.common.CheckableBinding;
import de.beltarix.vimcar.trip.TripViewModel;

public class CreateContactCheckableBinding extends CheckableBinding {

	public CreateContactCheckableBinding(FragmentActivity context, CheckBox view, Object model, String fieldName) {
		super(context, view, model, fieldName);
	}

	@Override
	public void writeView() {
		// Visibility is set before super.writeView(), so the checked state is written into an
		// already shown or hidden box.
		TripViewModel tripVM = (TripViewModel) model;
		Trip.TripCategory category = tripVM.getTrip().getCategory();
		if (category == Trip.TripCategory.NEW) {
			// A null contact or a contact with server id 0 keeps the box visible. Any other server
			// id, for example 42, hides it.
			if (tripVM.getSelectedContact() == null || (tripVM.getSelectedContact() != null && tripVM.getSelectedContact().getServerId() == 0)) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		} else {
			view.setVisibility(View.GONE);
		}
		super.writeView();
	}

	@Override
	public void writeModel() {
		// A GONE box always writes false, so a check left from an earlier visible state is never
		// saved.
		if (view != null && view.getVisibility() != View.GONE) {
			super.writeModel();
		} else {
			set(false);
		}
	}
}

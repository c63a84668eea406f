/*
 * An EditTextBinding for the trip view model's contact field that also drives the autocomplete
 * dropdown. Each time writeView runs, it builds a fresh TripContactsAdapter from the model's
 * contacts, the trip's end coordinates and the user's snapping distance. It then either closes the
 * dropdown when text is already present, or triggers filtering on empty text so that nearby
 * contacts appear at once.
 */
package de.beltarix.vimcar.trip.editcategory;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.widget.AutoCompleteTextView;

import de.beltarix.vimcar.contactsreasons.contact.ContactViewModel;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.mvvm.binding.common.EditTextBinding;
import de.beltarix.vimcar.trip.TripViewModel;
import de.beltarix.vimcar.widgets.InstantAutoCompleteTextView;

import java.util.List;

public class ContactsInstantAutoCompleteBinding extends EditTextBinding {

	private final TripViewModel tripViewModel;
	private final InstantAutoCompleteTextView autoCompleteTextView;
	/**
	 * The snapping distance is read from user preferences once, in the constructor. Later
	 * preference changes only take effect in a new binding.
	 */
	private final int snappingDistanceInMeter;

	public ContactsInstantAutoCompleteBinding(FragmentActivity context, AutoCompleteTextView view, Object model, String fieldName) {
		super(context, view, model, fieldName);
		// The casts require the model to be a TripViewModel and the view to be an
		// InstantAutoCompleteTextView; anything else throws ClassCastException here.
		this.tripViewModel = (TripViewModel) model;
		this.autoCompleteTextView = (InstantAutoCompleteTextView) view;
		this.snappingDistanceInMeter = DI.from(context).userPreferences().addressSnappingDistanceInMeter();
	}

	@Override
	public void writeView() {
		// The superclass writes the text first, so the check below sees the model's current value.
		super.writeView();
		List<ContactViewModel> contactListItems = tripViewModel.getContactListItems();
		WorldCoordinates endCoordinates = tripViewModel.getEndCoordinates();

		// A new adapter is built on every writeView, so changes to the contact list or end
		// coordinates show up the next time the view is written.
		TripContactsAdapter autocompleteAdapter = new TripContactsAdapter(context, endCoordinates, contactListItems, snappingDistanceInMeter);
		autoCompleteTextView.setAdapter(autocompleteAdapter);

		Editable text = autoCompleteTextView.getText();
		// With existing text, such as "Smith", the dropdown is dismissed and the cursor is moved
		// to index 5, the end of the text.
		if (text != null && text.length() > 0) {
			autoCompleteTextView.dismissDropDown();
			autoCompleteTextView.setSelection(text.length());
		} else {
			// With empty text, filtering runs on an empty constraint. TripContactsAdapter then
			// lists contacts near the trip's end point.
			autoCompleteTextView.performFiltering();
		}
	}
}

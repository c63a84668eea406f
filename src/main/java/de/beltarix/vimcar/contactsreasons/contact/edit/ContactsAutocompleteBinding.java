/*
 * Extends the plain text binding for the contact name field so that each view refresh also
 * installs a suggestion adapter built from the model's contact list. The model must implement
 * ContactsAutocompleteModel, which the constructor enforces, because writeView reads the
 * suggestion items from it.
 */
package de.beltarix.vimcar.contactsreasons.contact.edit;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.widget.AutoCompleteTextView;

import de.beltarix.vimcar.contactsreasons.contact.ContactViewModel;
import de.beltarix.vimcar.contactsreasons.contact.list.ContactsAdapter;
import de.beltarix.vimcar.contactsreasons.contact.list.ContactsAutocompleteModel;
import de.beltarix.vimcar.mvvm.binding.common.EditTextBinding;

import java.util.List;

public class ContactsAutocompleteBinding extends EditTextBinding {

    private final ContactsAutocompleteModel contactsAutocompleteModel;

    public ContactsAutocompleteBinding(FragmentActivity context,
            AutoCompleteTextView view, Object model, String modelProperty) {
        super(context, view, model, modelProperty);

        if (!(model instanceof ContactsAutocompleteModel)) {
            // Fails when the binding is created rather than on the first refresh. With a null
            // model, building this message itself throws NullPointerException.
            throw new IllegalArgumentException("ContactsAutocompleteModel required, but was: " + model.getClass());
        }
        contactsAutocompleteModel = (ContactsAutocompleteModel) model;
    }

    @Override
    public void writeView() {
        super.writeView();
        if (view instanceof AutoCompleteTextView) {
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) view;
            List<ContactViewModel> contactListItems = contactsAutocompleteModel.getContactListItems();
            ContactsAdapter autocompleteAdapter =
                    new ContactsAdapter(context, contactListItems, false);
            autoCompleteTextView.setAdapter(autocompleteAdapter);
            // A new adapter is built on every refresh, even before the loader delivers and the
            // list is still null. Dismissing keeps a refresh made by code from popping up the
            // suggestion list.
            autoCompleteTextView.dismissDropDown();
            Editable autoCompleteText = autoCompleteTextView.getText();
            if (autoCompleteText != null) {
                // Moves the caret to the end so text set from the model can be typed after
                // directly.
                autoCompleteTextView.setSelection(autoCompleteText.length());
            }
        }
    }

    @Override public void validate() {
        // no validation for this binding
    }
}

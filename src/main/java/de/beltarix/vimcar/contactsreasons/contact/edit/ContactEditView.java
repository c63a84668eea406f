/*
 * Inflates the contact edit form and exposes its widgets to the binding framework through @Bind
 * fields, each tying a widget to a model property by name. The name and company inputs come from
 * LabeledEditText wrappers. Both the error text and the autocomplete field bind to the same "name"
 * property. Taps on the address row and on the delete-address button are not handled here; they
 * are posted as events on the shared bus for the hosting activity.
 */
package de.beltarix.vimcar.contactsreasons.contact.edit;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.contactsreasons.contact.events.AddressClickedEvent;
import de.beltarix.vimcar.contactsreasons.contact.events.DeleteAddressClicked;
import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.EditTextBinding;
import de.beltarix.vimcar.mvvm.binding.common.VisibilityBinding;
import de.beltarix.vimcar.util.EditMode;
import de.beltarix.vimcar.widgets.LabeledEditText;

import static de.beltarix.vimcar.util.FindViewUtil.findById;

public class ContactEditView extends LinearLayout {

    private final Bus bus;

    private final EditMode mode;

    @Bind(bindingClass = ContactsAutocompleteBinding.class, property = "name")
    private AutoCompleteTextView editTextName;

    @Bind(bindingClass = EditTextBinding.class, property = "company")
    private EditText editTextCompany;

    @Bind(bindingClass = ContactAddressBinding.class, property = "address")
    private TextView textAddress;

    @Bind(bindingClass = VisibilityBinding.class, property = "deleteAddressButtonVisible")
    private ImageButton deleteAddressButton;

    /**
     * Bound to "name" like the autocomplete field, but through ErrorTextBinding, so it shows or
     * hides the name's validation message instead of the name's text.
     */
    @Bind(bindingClass = ErrorTextBinding.class, property = "name")
    private TextView errorView;

    @Bind(bindingClass = VisibilityBinding.class, property = "deleteContactButtonVisible")
    private Button deleteContactButton;

    public ContactEditView(Context context, Bus bus, EditMode mode) {
        super(context);
        this.bus = bus;
        this.mode = mode;
        // Inflating into this view attaches the layout's children to it, so the findById calls
        // below can find them.
        inflate(context, R.layout.view_contact_edit, this);

        LabeledEditText editNameLabeledView = findById(this, R.id.edit_name);
        LabeledEditText editCompanyLabeledView = findById(this, R.id.edit_company);

        textAddress = findById(this, R.id.text_address);
        View address = findById(this, R.id.address);
        deleteAddressButton = findById(this, R.id.buttonDeleteAddress);
        errorView = findById(this, R.id.textError);
        deleteContactButton = findById(this, R.id.buttonDeleteContact);

        editTextName = editNameLabeledView.getAutoCompleteTextView();
        // The company field also comes from the wrapper's autocomplete view, but it is declared as
        // a plain EditText and bound with EditTextBinding, so it gets no suggestion list.
        editTextCompany = editCompanyLabeledView.getAutoCompleteTextView();

        address.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddressClicked();
            }
        });

        deleteAddressButton.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                // Deleting the address is handled by the activity's onAddressDeleted, which also
                // offers undo.
                bus.post(new DeleteAddressClicked());
            }
        });
    }

    private void onAddressClicked() {
        // The activity reacts by opening the address search.
        bus.post(new AddressClickedEvent());
    }

    public Button getDeleteContactButton() {
        return deleteContactButton;
    }

    public AutoCompleteTextView getEditTextName() {
        return editTextName;
    }

    public EditText getEditTextCompany() {
        return editTextCompany;
    }
}

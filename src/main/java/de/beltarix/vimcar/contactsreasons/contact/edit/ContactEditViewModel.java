package de.beltarix.vimcar.contactsreasons.contact.edit;

import de.beltarix.vimcar.contactsreasons.contact.ContactViewModel;
import de.beltarix.vimcar.contactsreasons.contact.list.ContactsAutocompleteModel;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.mvvm.binding.annotations.Validate;
import de.beltarix.vimcar.util.EditMode;

import java.util.List;

import timber.log.Timber;

/**
 * View model for the edit screen. The getter/setter pairs without state exist only as bindable
 * properties.
 */
public class ContactEditViewModel extends ContactViewModel implements ContactsAutocompleteModel {

    private boolean userInteracted = false;

    private boolean loading = false;

    private EditMode editMode;

    private List<ContactViewModel> contactListItems;

    /**
     * Create new model with empty default contact
     */
    public ContactEditViewModel() {
        // Create mode starts from a new, empty Contact.
        this(new Contact());
    }

    public ContactEditViewModel(Contact contact) {
        super(contact);
    }

    /**
     * @return the contactListItems
     */
    public List<ContactViewModel> getContactListItems() {
        return contactListItems;
    }

    /**
     * @param contactListItems the contactListItems to set
     */
    public void setContactListItems(List<ContactViewModel> contactListItems) {
        this.contactListItems = contactListItems;
    }

    /**
     * Overridden only to attach the validation annotation. Validation runs through
     * validateContactName, and messageId is a resource id.
     */
    @Override
    @Validate(messageId = 2131165766, method ="validateContactName")
    public String getName() {
        return super.getName();
    }

    /**
     * Derived from the address; the setter below ignores its argument.
     */
    public boolean getDeleteAddressButtonVisible() {
        return getAddress() != null;
    }

    public void setDeleteAddressButtonVisible(boolean visible) {}

    public void setUserInteracted(boolean userInteracted) {
        this.userInteracted = userInteracted;
    }

    /**
     * validate contact name, but only once the user has interacted
     *
     * @return true if valid or no user interaction yet
     */
    public boolean validateContactName() {
     // Before the first save attempt the name always counts as valid, so a blank new form shows no
     // error.
     return (!userInteracted) || super.validateContactName();
    }

    public boolean getDeleteContactButtonVisible() {
        Timber.d("getDeleteContactButtonVisible + " + (editMode == EditMode.UPDATE));
        // The delete-contact button shows only in update mode; a null editMode hides it.
        return editMode == EditMode.UPDATE;
    }

    public void setDeleteContactButtonVisible(boolean visible) {}

    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
    }

    /**
     * checks if loading is in progress.
     *
     * @return true if loading, false otherwise
     */
	public boolean isLoading() {
		// True while a create or update request is pending.
		return loading;
	}

    /**
     * sets loading field.
     *
     * @param loading set true if in loading process or false
     */
	public void setLoading(boolean loading) {
		this.loading = loading;
	}

}

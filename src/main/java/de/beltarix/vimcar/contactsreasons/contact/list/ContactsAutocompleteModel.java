/*
 * Lets code read and replace a contact item list without depending on ContactListViewModel, which
 * implements it.
 */
package de.beltarix.vimcar.contactsreasons.contact.list;

import de.beltarix.vimcar.contactsreasons.contact.ContactViewModel;

import java.util.List;

public interface ContactsAutocompleteModel {
    List<ContactViewModel> getContactListItems();
    void setContactListItems(List<ContactViewModel> contactListItems);
}

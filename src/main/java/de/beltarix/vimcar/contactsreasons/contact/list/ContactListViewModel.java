/*
 * Holds the contact list screen's state: the loaded items, the search filter and whether to show
 * the no-internet label. ContactListFragment writes it, and the view bindings read it on each
 * update.
 */
package de.beltarix.vimcar.contactsreasons.contact.list;

import de.beltarix.vimcar.contactsreasons.contact.ContactViewModel;

import java.util.List;

public class ContactListViewModel implements ContactsAutocompleteModel {

    /**
     * Null until setContactListItems is first called.
     */
    private List<ContactViewModel> contactListItems;
    /**
     * Null until the first search; after that, "" stands for no query.
     */
    private String filter;
    private boolean showNoInternetLabel;

    @Override
    public List<ContactViewModel> getContactListItems() {
        return contactListItems;
    }

    @Override
    public void setContactListItems(List<ContactViewModel> contactListItems) {
        this.contactListItems = contactListItems;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public boolean getShowNoInternetLabel() {
        return showNoInternetLabel;
    }

    public void setShowNoInternetLabel(boolean showNoInternetLabel) {
        this.showNoInternetLabel = showNoInternetLabel;
    }
}

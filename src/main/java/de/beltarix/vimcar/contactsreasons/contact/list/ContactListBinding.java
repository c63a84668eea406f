/*
 * Binds the contact ListView to ContactListViewModel in one direction only. On every view write,
 * it rebuilds the adapter from the model's item list and then applies the bound property as the
 * search query.
 */
package de.beltarix.vimcar.contactsreasons.contact.list;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import de.beltarix.vimcar.contactsreasons.contact.ContactViewModel;
import de.beltarix.vimcar.mvvm.binding.Binding;

import java.util.List;

public class ContactListBinding extends Binding<ListView> {

    private ContactListViewModel contactListViewModel;

    public ContactListBinding(FragmentActivity context, ListView view, Object model, String fieldName) {
        super(context, view, model, fieldName);
        // The cast requires the bound model to be a ContactListViewModel; any other model type
        // fails here with a ClassCastException.
        contactListViewModel = (ContactListViewModel) model;
    }

    @Override
    public void writeView() {
        List<ContactViewModel> listItems = contactListViewModel.getContactListItems();
        // A new adapter is built on every write, with showAll set to true, so an empty query lists
        // every loaded item.
        ContactsAdapter contactsAdapter = new ContactsAdapter(context, listItems, true);
        view.setAdapter(contactsAdapter);
        // get() returns the bound property, which ContactListView declares as the model's filter;
        // an empty string shows everything.
        String query = (String) get();
        contactsAdapter.getFilter().filter(query);
    }

    @Override
    public void writeModel() {

    }

}

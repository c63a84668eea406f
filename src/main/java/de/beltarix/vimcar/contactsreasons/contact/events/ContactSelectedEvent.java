/*
 * Carries the Contact of a clicked list row to ContactListFragment, which opens it for editing or
 * returns its server id.
 */
package de.beltarix.vimcar.contactsreasons.contact.events;

import de.beltarix.vimcar.model.Contact;

public class ContactSelectedEvent {
    private final Contact contact;


    public ContactSelectedEvent(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }
}

package de.beltarix.vimcar.localstorage;

import de.beltarix.vimcar.localstorage.util.CrudStorage;
import de.beltarix.vimcar.model.Contact;

/**
 * CrudStorage specialised to Contact, declaring no methods of its own.
 */
public interface ContactsStorage extends CrudStorage<Contact> {

}

/*
 * Contacts are held in the map keyed by server id, with no added behaviour.
 */
package de.beltarix.vimcar.localstorage.impl.mock;

import de.beltarix.vimcar.localstorage.ContactsStorage;
import de.beltarix.vimcar.model.Contact;

public class ContactsStorageMock extends AbstractCrudStorageMock<Contact> implements ContactsStorage {
}

package de.beltarix.connector.carselector;

import de.beltarix.vimcar.model.Contact;

import java.util.List;

/**
 * Source of the fixed contacts that are created for a DB pilot account.
 */
public interface ContactStaticConnector {

    /**
     * @return new contact objects on every call, so callers may change them
     */
    List<Contact> getDbPilotContacts();
}

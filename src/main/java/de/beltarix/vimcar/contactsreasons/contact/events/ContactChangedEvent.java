/*
 * Carries no data; ContactListFragment reloads its whole contact list whenever one arrives.
 */
package de.beltarix.vimcar.contactsreasons.contact.events;

public class ContactChangedEvent {
}

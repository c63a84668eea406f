/*
 * Carries no data; a receiver can react only to its type.
 */
package de.beltarix.vimcar.contactsreasons.contact.events;

public class DeleteAddressClicked {
}

/*
 * Marker event with no payload, posted by the confirm-delete dialog and handled by the edit
 * activity.
 */
package de.beltarix.vimcar.contactsreasons.contact.edit;

public class OnDeleteConfirmedEvent {
}

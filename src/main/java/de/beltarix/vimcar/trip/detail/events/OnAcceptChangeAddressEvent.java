/*
 * Bus event that carries one final AddressDTO reference, stored exactly as passed to the
 * constructor.
 */
package de.beltarix.vimcar.trip.detail.events;

import de.beltarix.connector.google.AddressDTO;

public class OnAcceptChangeAddressEvent {
    public final AddressDTO addressDTO;

    public OnAcceptChangeAddressEvent(AddressDTO addressDTO) {
        this.addressDTO = addressDTO;
    }
}

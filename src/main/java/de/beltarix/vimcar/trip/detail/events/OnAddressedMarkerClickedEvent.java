/*
 * Immutable bus event that pairs a Google Maps Marker with an AddressDTO. Both references are
 * stored as given, with no null checks.
 */
package de.beltarix.vimcar.trip.detail.events;

import com.google.android.gms.maps.model.Marker;

import de.beltarix.connector.google.AddressDTO;

public class OnAddressedMarkerClickedEvent {
    public final Marker marker;
    public final AddressDTO addressDTO;

    public OnAddressedMarkerClickedEvent(Marker marker, AddressDTO addressDTO) {
        this.marker = marker;
        this.addressDTO = addressDTO;
    }
}

/*
 * A common contract that the platform, Geocoding API and combined geocoders all implement, so
 * callers can use any of them interchangeably.
 */
package de.beltarix.connector.google.geocode;

import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.WorldCoordinates;

import rx.Observable;

/**
 * Resolves addresses to coordinates and back. Each observable emits exactly one item, which is
 * null when nothing was found, and then completes.
 */
public interface Geocoder {

    Observable<WorldCoordinates> getCoordinatesFrom(Address address);

    Observable<Address> getAddressFrom(WorldCoordinates worldCoordinates);
}

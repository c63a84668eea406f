package de.beltarix.vimcar.serverconnector.impl;

import de.beltarix.vimcar.model.Trip;

/**
 * Response envelope whose payload is read directly as a Trip.
 */
public class JSONReturnTripTransport extends JSONReturnTransport<Trip>
{
}

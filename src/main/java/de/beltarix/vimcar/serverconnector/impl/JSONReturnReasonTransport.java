package de.beltarix.vimcar.serverconnector.impl;

import de.beltarix.vimcar.model.Reason;

/**
 * Response envelope whose payload is read directly as a Reason.
 */
public class JSONReturnReasonTransport extends JSONReturnTransport<Reason>
{
}

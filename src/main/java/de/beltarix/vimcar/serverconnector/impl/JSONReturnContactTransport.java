package de.beltarix.vimcar.serverconnector.impl;

import de.beltarix.vimcar.model.Contact;

/**
 * Response envelope whose payload is read directly as a Contact.
 */
public class JSONReturnContactTransport extends JSONReturnTransport<Contact>
{
}

/*
 * Stands in for the live connector without network access. The callback form reports success at
 * once with a null result and response, and the blocking calls return null, so callers must accept
 * null Responses.
 */
package de.beltarix.vimcar.zendesk.impl;

import de.beltarix.vimcar.zendesk.ZendeskConnector;
import de.beltarix.vimcar.zendesk.model.TicketTransport;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;

public class ZendeskConnectorMock implements ZendeskConnector{

	@Override
	public void createTicket(TicketTransport ticketTransport, Callback<Response> callback) {
		callback.success(null, null);
	}

	@Override
	public Response createTicket(@Body TicketTransport ticketTransport) {
		return null;
	}

	@Override
	public Response fetchMe() {
		return null;
	}
}

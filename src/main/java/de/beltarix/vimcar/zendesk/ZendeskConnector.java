/*
 * Declares the ticket service's REST calls as Retrofit methods: ticket creation in a callback form
 * and a blocking form, plus a blocking fetch of the current user.
 */
package de.beltarix.vimcar.zendesk;

import de.beltarix.vimcar.zendesk.model.TicketTransport;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

public interface ZendeskConnector {
	@POST("/v2/tickets.json")
	void createTicket(@Body TicketTransport ticketTransport, Callback<Response> callback);
	
	@POST("/v2/tickets.json")
	Response createTicket(@Body TicketTransport ticketTransport);
	
	@GET("/v2/users/me.json")
	Response fetchMe();
}

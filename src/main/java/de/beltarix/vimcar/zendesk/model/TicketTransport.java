/*
 * Jackson takes the JSON key from the getter name getTicket, so renaming that getter changes the
 * request body.
 */
package de.beltarix.vimcar.zendesk.model;

/**
 * Request body of the ticket creation call; the ticket is wrapped as {"ticket": {...}}.
 */
public class TicketTransport {

	private final Ticket ticket;

	public TicketTransport(Ticket ticket) {
		this.ticket = ticket;
	}

	public Ticket getTicket() {
		return ticket;
	}
}

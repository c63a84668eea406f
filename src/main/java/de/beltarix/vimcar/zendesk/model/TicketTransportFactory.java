/*
 * Wraps Ticket objects in TicketTransport request bodies for several kinds of feedback. The broken
 * and disconnected variants fix the ticket's type and priority strings and add one tag each. The
 * odometer variant also packs the readings into the message.
 */
package de.beltarix.vimcar.zendesk.model;

public class TicketTransportFactory {

	private TicketTransportFactory() {
	}

	public static TicketTransport createFeedbackTicket(String name, String email, String message, boolean is_o2_user) {
		// The boolean comes from the caller here, whereas the other factories always pass true in
		// that position.
		Ticket ticket = new Ticket(name, email, message, is_o2_user);
		
		return new TicketTransport(ticket);
	}
	
	public static TicketTransport createBrokenFeedbackTicket(String name, String email, String message) {
		Ticket ticket = new Ticket(name, email, message, true,"incident","urgent");
		
		// add optional fields
		ticket.addTag("broken_stecker");
		
		return new TicketTransport(ticket);
	}
	
	public static TicketTransport createDisconnectedFeedbackTicket(String name, String email, String message) {
		Ticket ticket = new Ticket(name, email, message, true,"problem","high");
		
		// add optional fields
		ticket.addTag("stecker_removed");

		return new TicketTransport(ticket);
	}
	
	/**
	 * The message holds the labeled numbers followed by the user text. For example, readings 1000,
	 * 250 and 1300, car 7 and feedback "ok" give "initialOdometerKm: 1000, totalDistanceKm: 250,
	 * insertedOdometerKm: 1300, carId: 7 ok".
	 */
	public static TicketTransport createOdometerUpdateFeedbackTicket(String userFirstName, String userLastName, String email, long initialOdometerKm, long totalDistanceKm, long insertedOdometerKm, long carId, String feedback) {
		 StringBuilder builder = new StringBuilder();
		 builder.append("initialOdometerKm: ");
		 builder.append(initialOdometerKm);
		 builder.append(", ");
		 builder.append("totalDistanceKm: ");
		 builder.append(totalDistanceKm);
		 builder.append(", ");
		 builder.append("insertedOdometerKm: ");
		 builder.append(insertedOdometerKm);
		 builder.append(", ");
		 builder.append("carId: ");
		 builder.append(carId);
		 builder.append(" ");
		 builder.append(feedback);
		

		// Names are joined with one space, so "A" and "B" give "A B".
		String name = userFirstName + " " + userLastName;
		Ticket ticket = new Ticket(name, email, builder.toString(), true, "incident", "high");
		
		// add optional fields
		ticket.addTag("odometer_update");
		
		return new TicketTransport(ticket);
	}
	
}

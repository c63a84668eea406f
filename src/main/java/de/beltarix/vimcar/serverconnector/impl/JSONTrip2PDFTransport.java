/*
 * Carries the parameters of a trip PDF request: a from/to date range, a template id, a
 * subscription id and a car id. Its REST path and PUT method are fixed through the JSONTransport
 * constructor.
 */
package de.beltarix.vimcar.serverconnector.impl;

import org.joda.time.DateTime;

/**
 * Helper class to support marshaling JSON requests to the Server - optimized for PUT-style requests (create/update)
 */
@SuppressWarnings("unused")
public class JSONTrip2PDFTransport extends JSONTransport
{
	static final String trips2PDFrestPATH = "generate-trip-pdf";

	private DateTime from;
	private DateTime to;
	private String template_id;
	private long subscriptionId;
	private long carId;


	/**
	 * Package-private, so only classes in this package create it. Path and method are set once
	 * here and have no setters, but every request field below can still be changed afterwards.
	 */
	JSONTrip2PDFTransport(DateTime fromDate, DateTime toDate, String template_id, long subscriptionId, long carId) {
		super(trips2PDFrestPATH, HttpMethod.PUT);
		from = fromDate;
		to = toDate;
		this.template_id = template_id;
		this.subscriptionId = subscriptionId;
		this.carId = carId;
	}

	public String getTemplate_id() {
		return template_id;
	}

	public void setTemplate_id(String template_id) {
		this.template_id = template_id;
	}

	public DateTime getTo() {
		return to;
	}

	public void setTo(DateTime to) {
		this.to = to;
	}

	public DateTime getFrom() {
		return from;
	}

	public void setFrom(DateTime from) {
		this.from = from;
	}

	public long getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(long subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public long getCarId() {
		return carId;
	}

	public void setCarId(long carId) {
		this.carId = carId;
	}
}

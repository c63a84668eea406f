/*
 * Carries the parameters of a trip XML export: a from/to date range, a target format identifier, a
 * subscription id and a car id. Its path comes from trips2PDFrestPATH and its method is PUT, both
 * fixed through the JSONTransport constructor.
 */
package de.beltarix.vimcar.serverconnector.impl;

import org.joda.time.DateTime;

/**
 * Helper class to support marshaling JSON requests to the Server - optimized for PUT-style requests (create/update)
 */
@SuppressWarnings("unused")
public class JSONTrip2XMLTransport extends JSONTransport
{
	static final String trips2PDFrestPATH = "exportxml";

	private DateTime from;
	private DateTime to;
	private String targetformat;
	private long subscriptionId;
	private long carId;

	/**
	 * Package-private, so only classes in this package create it. formatIdentifier is stored as
	 * targetformat, and every request field keeps a setter while path and method stay fixed.
	 */
	JSONTrip2XMLTransport(DateTime fromDate, DateTime toDate, String formatIdentifier, long subscriptionId, long carId) {
		super(trips2PDFrestPATH, HttpMethod.PUT);
		from = fromDate;
		to = toDate;
		targetformat = formatIdentifier;
		this.subscriptionId = subscriptionId;
		this.carId = carId;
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

	public String getTargetformat() {
		return targetformat;
	}

	public void setTargetformat(String targetformat) {
		this.targetformat = targetformat;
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

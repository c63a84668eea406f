/*
 * Carries a trip-export request for a date range and a car, always sent as a PUT. The constructor
 * is package-private, so only code in this package can build one.
 */
package de.beltarix.vimcar.serverconnector.impl;

import org.joda.time.DateTime;

/**
 * Helper class to support marshaling JSON requests to the Server - optimized for PUT-style requests (create/update)
 */
@SuppressWarnings("unused")
public class JSONTrip2CSVTransport extends JSONTransport
{
	/**
	 * A relative path only; the car id is appended as a query by the connector.
	 */
	static final String trips2CSVrestPATH = "exportcsv";

	/**
	 * Null dates are left out of the JSON by the ObjectMapperFactory mapper.
	 */
	private DateTime from;
	private DateTime to;
	/**
	 * Primitive, so NON_NULL never drops it: a carId of 0 is still written.
	 */
	private long carId;

	/**
	 * Package-private and always PUT, like the PDF and XML transports.
	 */
	JSONTrip2CSVTransport(DateTime fromDate, DateTime toDate, long carId) {
		super(trips2CSVrestPATH, HttpMethod.PUT);
		from = fromDate;
		to = toDate;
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

	public long getCarId() {
		return carId;
	}

	public void setCarId(long carId) {
		this.carId = carId;
	}
}

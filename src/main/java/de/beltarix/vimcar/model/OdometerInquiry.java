/*
 * Records a car's total odometer reading in whole kilometres, unlike Trip's meter values, and the
 * inquiry date, keyed by car id; only getters and setters over Entity.
 */
package de.beltarix.vimcar.model;

import org.joda.time.DateTime;

public final class OdometerInquiry extends Entity {

	private long totalOdometerInKm;

	private long carId;
	
	private DateTime inquiryDate;

	public long getTotalOdometerInKm() {
		return totalOdometerInKm;
	}

	public void setTotalOdometerInKm(long totalOdometerInKm) {
		this.totalOdometerInKm = totalOdometerInKm;
	}

	public long getCarId() {
		return carId;
	}

	public void setCarId(long carId) {
		this.carId = carId;
	}

	public DateTime getInquiryDate() {
		return inquiryDate;
	}

	public void setInquiryDate(DateTime inquiryDate) {
		this.inquiryDate = inquiryDate;
	}
}

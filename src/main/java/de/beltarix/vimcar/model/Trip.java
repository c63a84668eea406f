package de.beltarix.vimcar.model;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * This is the business model entity.
 * 
 */
public class Trip extends Entity {

  private DateTime startTimestamp;
  private DateTime endTimestamp;
  private WorldCoordinates startCoordinates;
  private WorldCoordinates endCoordinates;
  /**
   * The odometer and both distance fields are in metres.
   */
  private long odometerAtStartInMeter;
  private long distanceInMeterAdjustment;
  private long distanceInMeter;
  private long carId;

  private String vin;

  private Address endAddress;
  private Address startAddress;

  /**
   * Derived by updateStatus: 0 means default or NEW, 1 complete, 9 missing information. setStatus
   * can override it.
   */
  private int status;
  private TripCategory category;

  /**
   * Final; setTripChangeLogs copies into this list rather than replacing it.
   */
  private final List<TripChangeLog> tripChangeLogs;

  private String contactName;

  private String contactCompany;

  private Address contactAddress;
  
  private String reason;

  private String detour;
  
  private String comment;
  
  private int mergedTripCount;
  

  /**
   * NEW is the category of a freshly built trip and always maps to status 0.
   */
  public enum TripCategory {
    BUSINESS, COMMUTE, PRIVATE, NEW;
  }

  public Trip() {
    super();
    status = 0;
    category = TripCategory.NEW;
    tripChangeLogs = new ArrayList<TripChangeLog>();
  }

  public Trip(Trip copyFrom) {
    super(copyFrom);

    // These defaults are overwritten below from copyFrom. Status is copied as stored, not
    // recomputed.
    status = 0;
    category = TripCategory.NEW;

    this.category = copyFrom.category;
    this.comment = (copyFrom.comment == null ? null : new String(copyFrom.comment));
    this.contactAddress = (copyFrom.contactAddress == null ? null : new Address(copyFrom.contactAddress));
    this.contactCompany = (copyFrom.contactCompany == null ? null : new String(copyFrom.contactCompany));
    this.contactName = (copyFrom.contactName == null ? null : new String(copyFrom.contactName));
    this.detour = (copyFrom.detour == null ? null : new String(copyFrom.detour));
    this.distanceInMeter = copyFrom.distanceInMeter;
    this.distanceInMeterAdjustment = copyFrom.distanceInMeterAdjustment;
    this.odometerAtStartInMeter = copyFrom.odometerAtStartInMeter;
    this.endAddress = (copyFrom.endAddress == null ? null : new Address(copyFrom.endAddress));
    this.endCoordinates = (copyFrom.endCoordinates == null ? null : new WorldCoordinates(copyFrom.endCoordinates));
    this.endTimestamp = (copyFrom.endTimestamp == null ? null : new DateTime(copyFrom.endTimestamp));
    this.reason = (copyFrom.reason == null ? null : new String(copyFrom.reason));
    this.startAddress = (copyFrom.startAddress == null ? null : new Address(copyFrom.startAddress));
    this.startCoordinates = (copyFrom.startCoordinates == null ? null : new WorldCoordinates(copyFrom.startCoordinates));
    this.startTimestamp = (copyFrom.startTimestamp == null ? null : new DateTime(copyFrom.startTimestamp));
    this.status = copyFrom.status;
    // A new list holding the same TripChangeLog objects, so editing an entry through the copy also
    // changes the original's log.
    this.tripChangeLogs = new ArrayList<TripChangeLog>(copyFrom.getTripChangeLogs());
    this.mergedTripCount = copyFrom.mergedTripCount;
    this.carId = copyFrom.carId;
    this.vin = copyFrom.vin;
  }

 
  public int getMergedTripCount() {
	return mergedTripCount;
}

public void setMergedTripCount(int mergedTripCount) {
	this.mergedTripCount = mergedTripCount;
}

/*
   * 			Helper method to check if a trip is a trip group
   * 			
   *  @return  True when the amount of merged trips is greater than 0, this indicates a tripgroup
   *           False when there are no merged trips
   */
  public boolean checkIfTripGroup(){
	  // Only a count above 0 marks a group; zero and negative counts do not.
	  if (this.getMergedTripCount() > 0){
		  return true;
	  }else{ 
		  return false;
	  }
  }  
  
  /**
   * trip status, 0 = default, 1 = complete, 9 = missing information
   */
  public int getStatus() {
    return status;
  }

  /**
   * Bypasses the derivation. The next setCategory, setStartAddress, setEndAddress, setReason,
   * setContactName or setContactCompany call overwrites this value.
   */
  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * Null clears the log. The list is cleared before the copy, so passing getTripChangeLogs()
   * itself leaves it empty.
   */
  public void setTripChangeLogs(List<TripChangeLog> tripChangeLogs) {
    this.tripChangeLogs.clear();
    if (tripChangeLogs != null) {
      this.tripChangeLogs.addAll(tripChangeLogs);
    }
  }

  /**
   * Returns the live list, so changes made through it change this trip.
   */
  public List<TripChangeLog> getTripChangeLogs() {
    return tripChangeLogs;
  }

  public TripCategory getCategory() {
    return category;
  }

  public void setCategory(TripCategory category) {
    this.category = category;
    updateStatus();
  }

  /**
   * The date and time when the trip started.
   * 
   * @return start time of trip
   */
  public DateTime getStartTimestamp() {
    return startTimestamp;
  }

  public void setStartTimestamp(DateTime startTimestamp) {
    this.startTimestamp = startTimestamp;
  }

  /**
   * The date and time when the trip ended.
   * 
   * @return end time of trip
   */
  public DateTime getEndTimestamp() {
    return endTimestamp;
  }

  public void setEndTimestamp(DateTime endTimestamp) {
    this.endTimestamp = endTimestamp;
  }

  /**
   * Start address of a trip.
   * 
   * @return start address of trip
   */
  public Address getStartAddress() {
    return startAddress;
  }

  public void setStartAddress(Address startAddress) {
    this.startAddress = startAddress;
    updateStatus();
  }

  /**
   * End address of a trip.
   * 
   * @return end address of trip
   */
  public Address getEndAddress() {
    return endAddress;
  }

  public void setEndAddress(Address endAddress) {
    this.endAddress = endAddress;
    updateStatus();
  }

  /**
   * The Coordinates(LAT/LNG) for the start point of a trip.
   * 
   * @return LAT/LNG as pair of start of trip
   */
  public WorldCoordinates getStartCoordinates() {
    return startCoordinates;
  }

  public void setStartCoordinates(WorldCoordinates startCoordinates) {
    this.startCoordinates = startCoordinates;
  }

  public void setStartCoordinates(double latitude, double longitude) {
    setStartCoordinates(new WorldCoordinates(latitude, longitude));
  }

  /**
   * The Coordinates(LAT/LNG) for the end point of a trip.
   * 
   * @return LAT/LNG as pair of end of trip
   */
  public WorldCoordinates getEndCoordinates() {
    return endCoordinates;
  }

  public void setEndCoordinates(WorldCoordinates endCoordinates) {
    this.endCoordinates = endCoordinates;
  }

  public void setEndCoordinates(double latitude, double longitude) {
    setEndCoordinates(new WorldCoordinates(latitude, longitude));
  }

  public String getDetour() {
    return detour;
  }

  public void setDetour(String detour) {
    this.detour = detour;
  }

  public String getComment() {
    return this.comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
    updateStatus();
  }

  /**
   * The distance of a trip in meters.
   * 
   * @return distance of trip
   */
  public long getDistanceInMeter() {
    return distanceInMeter;
  }

  public void setDistanceInMeter(long distanceInMeter) {
    this.distanceInMeter = distanceInMeter;
  }

  /**
   * Adjustment of the trip distance in meters.
   * 
   * @return distance adjustment of trip
   */
  public long getDistanceInMeterAdjustment() {
    return distanceInMeterAdjustment;
  }

  public void setDistanceInMeterAdjustment(long distanceInMeterAdjustment) {
    this.distanceInMeterAdjustment = distanceInMeterAdjustment;
  }

  /**
   * Updates status.
   */
  private void updateStatus() {

    // Default = 0; complete Business/Commute or Private = 1; missing
    // informations for Business/Commute = 9;
    if (category == null) {
      // Called by setCategory, setStartAddress, setEndAddress, setReason, setContactName and
      // setContactCompany.
      status = 0;
    } else {
      switch (category) {
      case BUSINESS:
        // Only null counts as missing; empty strings pass. contactAddress is not checked.
        if (startAddress == null || endAddress == null || contactName == null || contactCompany == null || reason == null) {
          status = 9;
        } else {
          status = 1;
        }
        break;

      case COMMUTE:
        // COMMUTE needs only both addresses; contact fields and reason are not checked.
        if (startAddress == null || endAddress == null) {
          status = 9;
        } else {
          status = 1;
        }
        break;

      case PRIVATE:
        // A private trip is complete no matter which fields are set.
        status = 1;
        break;

      default:
        // Reached only for NEW.
        status = 0; // category NEW
        break;
      }
    }
  }

  public String getContactName() {
    return contactName;
  }

  public void setContactName(String contactName) {
    this.contactName = contactName;
    updateStatus();
  }

  public String getContactCompany() {
    return contactCompany;
  }

  public void setContactCompany(String contactCompany) {
    this.contactCompany = contactCompany;
    updateStatus();
  }

  public Address getContactAddress() {
    return contactAddress;
  }

  public void setContactAddress(Address contactAddress) {
    this.contactAddress = contactAddress;
  }

  public long getOdometerAtStartInMeter() {
    return odometerAtStartInMeter;
  }

  public void setOdometerAtStartInMeter(long odometerAtStartInMeter) {
    this.odometerAtStartInMeter = odometerAtStartInMeter;
  }

  
  /**
   * The VIN of the trip.
   * @return trip vin
   */
  public String getVin() {
    return vin;
  }

  
  /**
   * Sets the VIN of the trip. VIN should be "Vehicle Identification Number", it is not validated or reformatted in any way.
   * @param vin new VIN of the trip
   * 
   */
  public void setVin(String vin) {
    this.vin = vin;
  }


  public long getCarId() {
    return carId;
  }

  public void setCarId(long carId) {
    this.carId = carId;
  }

  @Override
  public String toString() {
    // Always returns empty, so no trip details appear in text built from a Trip.
    return "";
  }

}

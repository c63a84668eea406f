/*
 * Describes one change to a trip as a mutable bean: a type tag, the time of change, before/after
 * pairs for addresses, coordinates, categories and free-text values, plus a separate reason
 * string. Nothing here checks or derives a field, so which pairs are filled depends entirely on
 * the caller, and unset ones stay null. Trip keeps a list of these. Its copy constructor copies
 * the list but not the entries, so a copied trip shares the same change-log objects.
 */
package de.beltarix.vimcar.model;

import org.joda.time.DateTime;

/**
 * A single change made to a trip.
 * 
 */
public class TripChangeLog {

  /**
   * No code here links a type to the fields it needs; callers set the matching old/new pair
   * themselves.
   */
  public enum TripChangelogType {
    newTripCreated, newMergeTripCreated, firstCategoryCreated, categoryUpdated,
    tripMerged, tripUnmerged, updatedStartAddress, updatedEndAddress, 
    updatedStartCoordinates, updatedEndCoordinates,
    updatedContactName, updatedCompanyName, updatedReason, updatedComment};

    private DateTime timeOfChange;
    private Address oldAddress;
    private Address newAddress;
    private String oldValue;
    private String newValue;
    private String theReason;
    private WorldCoordinates oldAddressCoordinates;
    private WorldCoordinates newAddressCoordinates;

    /**
     * Uses Trip.TripCategory, so NEW is a possible old or new value.
     */
    private Trip.TripCategory oldCategory;
    private Trip.TripCategory newCategory;

    private TripChangelogType changelogType;

    public String getTheReason() {
      return theReason;
    }

    public void setTheReason(String theReason) {
      this.theReason = theReason;
    }

    public DateTime getTimeOfChange() {
      return timeOfChange;
    }

    public void setTimeOfChange(DateTime timeOfChange) {
      this.timeOfChange = timeOfChange;
    }

    public Address getOldAddress() {
      return oldAddress;
    }

    /**
     * Stores the given reference without copying the Address, unlike Trip's copy constructor,
     * which copies addresses.
     */
    public void setOldAddress(Address oldAddress) {
      this.oldAddress = oldAddress;
    }

    public Address getNewAddress() {
      return newAddress;
    }

    public void setNewAddress(Address newAddress) {
      this.newAddress = newAddress;
    }

    public String getOldValue() {
      return oldValue;
    }

    public void setOldValue(String oldValue) {
      this.oldValue = oldValue;
    }

    public String getNewValue() {
      return newValue;
    }

    public void setNewValue(String newValue) {
      this.newValue = newValue;
    }

    public Trip.TripCategory getOldCategory() {
      return oldCategory;
    }

    public void setOldCategory(Trip.TripCategory oldCategory) {
      this.oldCategory = oldCategory;
    }

    public Trip.TripCategory getNewCategory() {
      return newCategory;
    }

    public void setNewCategory(Trip.TripCategory newCategory) {
      this.newCategory = newCategory;
    }

    public TripChangelogType getChangelogType() {
      return changelogType;
    }

    public void setChangelogType(TripChangelogType changelogType) {
      this.changelogType = changelogType;
    }

		public WorldCoordinates getOldAddressCoordinates() {
			return oldAddressCoordinates;
		}

		public void setOldAddressCoordinates(WorldCoordinates oldAddressCoordinates) {
			this.oldAddressCoordinates = oldAddressCoordinates;
		}

		public WorldCoordinates getNewAddressCoordinates() {
			return newAddressCoordinates;
		}

		public void setNewAddressCoordinates(WorldCoordinates newAddressCoordinates) {
			this.newAddressCoordinates = newAddressCoordinates;
		}

}

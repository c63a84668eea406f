/*
 * Holds a contact's name, company, reason, photo thumbnail, address and coordinates on top of the
 * inherited Entity bookkeeping. Equality is by value over these six fields only. The hash code is
 * built from the four string fields among them, which keeps it consistent with equals.
 */
package de.beltarix.vimcar.model;

public class Contact extends Entity {

  private String name;

  private String company;

  private String photoThumbnail;

  private String reason;

  private Address address;

  private WorldCoordinates worldCoordinates;

  public Contact() {
    super();
  }

  public String getName() {
    return name;

  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCompany() {
    return company;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public Address getAddress() {
    return address;
  }

  public void setAddress(Address address) {
    this.address = address;
  }

  public WorldCoordinates getWorldCoordinates() {
    return worldCoordinates;
  }

  public void setWorldCoordinates(WorldCoordinates worldCoordinates) {
    this.worldCoordinates = worldCoordinates;
  }

  public String getPhotoThumbnail() {
    return photoThumbnail;
  }

  public void setPhotoThumbnail(String photoThumbnail) {
    this.photoThumbnail = photoThumbnail;
  }

  /**
   * Returns the name alone, so it yields null when no name is set.
   */
  @Override
  public String toString() {
    return this.name;
  }

  /**
   * Inherited fields such as id and serverId are not compared, so two contacts with different ids
   * but identical details are equal. Each pair matches when both are null or when the first's
   * equals accepts the second.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof Contact)) {
      return false;
    }

    Contact other = (Contact) obj;
    return (name != null ? name.equals(other.name) : other.name == null)
        && (company != null ? company.equals(other.company) : other.company == null)
        && (reason != null ? reason.equals(other.reason) : other.reason == null)
        && (address != null ? address.equals(other.address) : other.address == null)
        && (photoThumbnail != null ? photoThumbnail.equals(other.photoThumbnail) : other.photoThumbnail == null)
        && (worldCoordinates != null ? worldCoordinates.equals(other.worldCoordinates) : other.worldCoordinates == null);
  }

  @Override
  public int hashCode() {
    // Uses only the string fields compared in equals, so equal contacts share a hash code.
    int result = name != null ? name.hashCode() : 0;
    // Example: with only name set to "A" (hash 65), the result goes 65, 2015, 62465, 1936415 over
    // the three steps.
    result = 31 * result + (company != null ? company.hashCode() : 0);
    result = 31 * result + (reason != null ? reason.hashCode() : 0);
    result = 31 * result + (photoThumbnail != null ? photoThumbnail.hashCode() : 0);
    return result;
  }
}

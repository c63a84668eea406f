/*
 * Mutable holder for five optional text fields. Every field may be null, and all of them take part
 * in equality, hashing and the text form, so two instances built from the same values behave as
 * one in sets and maps.
 */
package de.beltarix.vimcar.model;

/**
 * A postal address as a plain value object. Which field combinations are valid is decided by
 * AddressUtil.isValid, not here.
 */
public class Address {

    private String venueName;
    private String streetName;
    private String postalCode;
    private String city;
    private String country;

    /**
     * Leaves every field null.
     */
    public Address() {
        super();
    }

    public Address(String venueName, String streetName, String postalCode, String city, String country) {
        this.venueName = venueName;
        this.streetName = streetName;
        this.postalCode = postalCode;
        this.city = city;
        this.country = country;
    }

    /**
     * Copies all five fields; copyFrom must not be null.
     */
    public Address(Address copyFrom) {
        // Copying the references is enough because String is immutable, so later changes through
        // the setters of either object do not affect the other.
        this.venueName = copyFrom.venueName;
        this.streetName = copyFrom.streetName;
        this.postalCode = copyFrom.postalCode;
        this.city = copyFrom.city;
        this.country = copyFrom.country;
    }

    public String getVenueName() {
        return venueName;
    }

    /**
     * Because the fields feed hashCode, an Address must not be changed through these setters while
     * it is a key in a hash-based collection.
     */
    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Compares all five fields, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Address)) {
            return false;
        }

        Address other = (Address) obj;
        return (venueName != null ? venueName.equals(other.venueName) : other.venueName == null)
            && (streetName != null ? streetName.equals(other.streetName) : other.streetName == null)
            && (postalCode != null ? postalCode.equals(other.postalCode) : other.postalCode == null)
            && (city != null ? city.equals(other.city) : other.city == null)
            && (country != null ? country.equals(other.country) : other.country == null);
    }

    /**
     * Covers the same five fields as equals.
     */
    @Override
    public int hashCode() {
        // Null fields add 0 and each step multiplies by 31. An Address with only country "DE" set
        // hashes to 68*31+69 = 2177, and an all-null one hashes to 0.
        int result = venueName != null ? venueName.hashCode() : 0;
        result = 31 * result + (streetName != null ? streetName.hashCode() : 0);
        result = 31 * result + (postalCode != null ? postalCode.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Nulls print as the text null, so an empty Address renders as Address{venueName=null,
        // ...}.
        return "Address{venueName=" + venueName + ", streetName=" + streetName + ", postalCode=" + postalCode
            + ", city=" + city + ", country=" + country + "}";
    }
}

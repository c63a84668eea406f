/*
 * Mutable bundle of profile data on top of Entity, grouped as three addresses, two coordinate
 * pairs and three user agent records. Each setter stores the reference it receives, so the profile
 * shares those objects with the caller.
 */
package de.beltarix.vimcar.model;

/**
 * The user's profile: home, work and tax address, the coordinates of home and work, and the user
 * agents of the clients the user has used. Every field may be null.
 */
public class Profile extends Entity {

    private Address privateAddress;
    private Address businessAddress;
    /**
     * The tax address has no coordinate field, unlike the other two addresses.
     */
    private Address taxAddress;

    /**
     * Stored separately from privateAddress and businessAddress. Nothing in this class derives
     * them from the addresses or updates them when an address changes.
     */
    private WorldCoordinates privateAddressWorldCoordinates;
    private WorldCoordinates businessAddressWorldCoordinates;

    /**
     * One slot per client kind. Each setter replaces the previous record rather than keeping a
     * history.
     */
    private UserAgentInfo userAgentWeb;
    private UserAgentInfo userAgentIphone;
    private UserAgentInfo userAgentAndroid;

    public Profile() {
        super();
    }

    public Address getPrivateAddress() {
        return privateAddress;
    }

    /**
     * The Address is kept by reference, so changing it afterwards through its setters also changes
     * this profile's address.
     */
    public void setPrivateAddress(Address privateAddress) {
        this.privateAddress = privateAddress;
    }

    public Address getBusinessAddress() {
        return businessAddress;
    }

    public void setBusinessAddress(Address businessAddress) {
        this.businessAddress = businessAddress;
    }

    public Address getTaxAddress() {
        return taxAddress;
    }

    public void setTaxAddress(Address taxAddress) {
        this.taxAddress = taxAddress;
    }

    public WorldCoordinates getPrivateAddressWorldCoordinates() {
        return privateAddressWorldCoordinates;
    }

    public void setPrivateAddressWorldCoordinates(WorldCoordinates privateAddressWorldCoordinates) {
        this.privateAddressWorldCoordinates = privateAddressWorldCoordinates;
    }

    public WorldCoordinates getBusinessAddressWorldCoordinates() {
        return businessAddressWorldCoordinates;
    }

    public void setBusinessAddressWorldCoordinates(WorldCoordinates businessAddressWorldCoordinates) {
        this.businessAddressWorldCoordinates = businessAddressWorldCoordinates;
    }

    public UserAgentInfo getUserAgentWeb() {
        return userAgentWeb;
    }

    public void setUserAgentWeb(UserAgentInfo userAgentWeb) {
        this.userAgentWeb = userAgentWeb;
    }

    public UserAgentInfo getUserAgentIphone() {
        return userAgentIphone;
    }

    public void setUserAgentIphone(UserAgentInfo userAgentIphone) {
        this.userAgentIphone = userAgentIphone;
    }

    public UserAgentInfo getUserAgentAndroid() {
        return userAgentAndroid;
    }

    public void setUserAgentAndroid(UserAgentInfo userAgentAndroid) {
        this.userAgentAndroid = userAgentAndroid;
    }
}

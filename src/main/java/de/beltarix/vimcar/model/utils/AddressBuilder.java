package de.beltarix.vimcar.model.utils;

import de.beltarix.vimcar.model.Address;

/**
 * Each setter trims its value as it is set; build() checks the combination.
 */
public class AddressBuilder implements Builder<Address> {

    private String venueName;
    private String streetName;
    private String  postalCode;
    private String city;
    private String country;

    public AddressBuilder venueName(String aVenueName) {
        venueName = StringUtils.trim(aVenueName);
        return this;
    }

    public AddressBuilder streetName(String aStreetName) {
        streetName = StringUtils.trim(aStreetName);
        return this;
    }

    public AddressBuilder postalCode(String aPostalCode) {
        postalCode = StringUtils.trim(aPostalCode);
        return this;
    }

    public AddressBuilder city(String aCity) {
        city = StringUtils.trim(aCity);
        return this;
    }

    public AddressBuilder country(String aCountry) {
        country = StringUtils.trim(aCountry);
        return this;
    }

    @Override
    public Address build() {

        Address address = new Address(venueName, streetName, postalCode, city, country);
        // An invalid combination is folded into the venue name (the first constructor argument)
        // with only a country. That is the venue-plus-country form isValid accepts when the joined
        // text is non-empty. A venue name given leads the joined text, then the street; city and
        // postal code share the last part, and a missing country becomes DEFAULT_COUNTRY.
        if (!AddressUtil.isValid(address)) {
            // address is not valid: maybe values are coded into the street
            // field??
            String newStreet = StringUtils.toCommaSeparatedValues(address.getVenueName(), address.getStreetName(), StringUtils.nullToEmpty(address.getCity()) + " " + StringUtils.nullToEmpty(address.getPostalCode()));
            // check country
            String newCountry = address.getCountry();
            if (StringUtils.isEmpty(newCountry)) {
                newCountry = AddressUtil.DEFAULT_COUNTRY;
            }

            address = new Address(newStreet, null, null, null, newCountry);
        }

        return address;
    }

}

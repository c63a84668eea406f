/*
 * Holds the five editable parts of an address as strings for form binding, splitting an Address
 * into them on construction and joining them back in getAddress. Each getter is marked @NotEmpty
 * for the validation the activity runs before saving.
 */
package de.beltarix.vimcar.address.edit;

import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.utils.AddressBuilder;
import de.beltarix.vimcar.model.utils.AddressUtil;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.annotations.NotEmpty;

public class EditAddressModel {

    private String streetName;
    private String streetNameNumber;
    private String code;
    private String city;
    private String country;


    public EditAddressModel(Address address) {
        // Every field is turned from null into an empty string, so the getters return non-null
        // values unless a setter later stores null.
        streetName = StringUtils.nullToEmpty(AddressUtil.getStreetNameOnly(address));
        streetNameNumber = StringUtils.nullToEmpty(AddressUtil.getStreetNumber(address));
        code = StringUtils.nullToEmpty(AddressUtil.getPostalCode(address));
        city = StringUtils.nullToEmpty(AddressUtil.getCity(address));
        // An empty or missing country defaults to "Deutschland"; otherwise the address's own
        // country is kept.
        country = StringUtils.isEmpty(address.getCountry()) ? "Deutschland" : StringUtils.nullToEmpty(address.getCountry());
    }

    @NotEmpty
    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    @NotEmpty
    public String getStreetNameNumber() {
        return streetNameNumber;
    }

    public void setStreetNameNumber(String streetNameNumber) {
        this.streetNameNumber = streetNameNumber;
    }

    @NotEmpty
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @NotEmpty
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @NotEmpty
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Address getAddress(){
        // Street name and number are rejoined with one space, so "Hauptstraße" and "12" give
        // "Hauptstraße 12"; postal code, city and country pass through unchanged, and each call
        // builds a new Address.
        return new AddressBuilder().streetName(streetName + " "+ streetNameNumber)
                .postalCode(code)
                .city(city)
                .country(country).build();
    }

}

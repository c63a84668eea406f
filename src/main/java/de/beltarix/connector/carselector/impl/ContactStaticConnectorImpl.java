/*
 * Keeps the "contacts" array of the asset tree from construction and turns each element into a new
 * Contact on every request. Every element must carry name, reason, an address with street name,
 * postal code, city and country, and worldCoordinates with latitude and longitude.
 */
package de.beltarix.connector.carselector.impl;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;

import de.beltarix.connector.carselector.ContactStaticConnector;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.AddressBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts from the "contacts" part of the data file, read once on construction.
 */
public class ContactStaticConnectorImpl implements ContactStaticConnector {

    /**
     * The parsed array is kept as it is, and getDbPilotContacts walks it on every call. The asset
     * must therefore contain a "contacts" key.
     */
    private final JsonNode contacts;

    public ContactStaticConnectorImpl(Context context) {
        contacts = CarSelectorDataFile.read(context).get("contacts");
    }

    /**
     * Builds new Contact objects on every call; the caller sets the company on them before
     * creating them.
     */
    @Override
    public List<Contact> getDbPilotContacts() {
        List<Contact> result = new ArrayList<>();
        for (JsonNode node : contacts) {
            Contact contact = new Contact();
            // get returns null for a key the element lacks, so each required key must be present
            // before asText is called on it.
            contact.setName(node.get("name").asText());
            contact.setReason(node.get("reason").asText());
            JsonNode address = node.get("address");
            // Only four address fields are set from the file; the venue name is left to the
            // builder.
            contact.setAddress(new AddressBuilder()
                    .streetName(address.get("streetName").asText())
                    .postalCode(address.get("postalCode").asText())
                    .city(address.get("city").asText())
                    .country(address.get("country").asText())
                    .build());
            JsonNode worldCoordinates = node.get("worldCoordinates");
            // asDouble also accepts a number written as a string, and gives 0.0 when the value
            // cannot be read as a number.
            contact.setWorldCoordinates(new WorldCoordinates(
                    worldCoordinates.get("latitude").asDouble(),
                    worldCoordinates.get("longitude").asDouble()));
            result.add(contact);
        }
        return result;
    }
}

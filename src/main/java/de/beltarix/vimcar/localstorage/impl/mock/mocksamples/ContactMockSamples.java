/*
 * Fills a contacts store with six fixed sample contacts, built in get_mocks and passed to create
 * in list order. Each contact is a new object with its own Address from AddressBuilder, even where
 * the field values repeat, so changing one contact's address leaves the others alone.
 */
package de.beltarix.vimcar.localstorage.impl.mock.mocksamples;

import de.beltarix.vimcar.localstorage.ContactsStorage;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.AddressBuilder;

import java.util.ArrayList;

public class ContactMockSamples {

    /**
     * Uses create, not createOrUpdate; with the map-backed store, contacts that share a server id
     * overwrite each other and the later one wins.
     */
    public static void addThemAll(ContactsStorage csm) {
        ArrayList<Contact> allContacts = get_mocks();
        for(Contact contact : allContacts) {
            csm.create(contact);
        }
    }

    private static ArrayList<Contact> get_mocks() {
        ArrayList<Contact> allContacts = new ArrayList<>();
        // These variables are reused for each sample in turn; every block assigns fresh objects
        // before adding, so no entry aliases another.
        Contact contact;
        Address address;

        // The first two contacts share the same address values and coordinates and differ only in
        // name, company role and reason.
        contact = new Contact();
        contact.setName("Tom Beispiel");
        contact.setCompany("Musterfirma");
        address = new AddressBuilder().streetName("Beispielstraße 1")
                                      .city("Berlin")
                                      .postalCode("12345")
                                      .country("Deutschland")
                                      .build();
        contact.setAddress(address);
        contact.setWorldCoordinates(new WorldCoordinates(52.527351, 13.402810));
        // The first three distinct reason strings used here match those that ReasonsMockSamples
        // creates.
        contact.setReason("Kundenbesuch");
        allContacts.add(contact);

        contact = new Contact();
        contact.setName("Lena Muster");
        contact.setCompany("Musterfirma");
        address = new AddressBuilder().streetName("Beispielstraße 1")
                                      .city("Berlin")
                                      .postalCode("12345")
                                      .country("Deutschland")
                                      .build();
        contact.setAddress(address);
        contact.setWorldCoordinates(new WorldCoordinates(52.527351, 13.402810));
        contact.setReason("Betriebsfeier");
        allContacts.add(contact);


        // The remaining four contacts share a second set of address values and a second coordinate
        // pair.
        contact = new Contact();
        contact.setName("Karl Probst");
        contact.setCompany("Damiler AG");
        address = new AddressBuilder().streetName("Testallee 3")
                                      .city("Berlin")
                                      .postalCode("12346")
                                      .country("Deutschland")
                                      .build();
        contact.setAddress(address);
        contact.setWorldCoordinates(new WorldCoordinates(52.508394, 13.374798));
        // No reason is set for this contact, so it keeps whatever reason a new Contact has; the
        // fifth sample is the same.
        allContacts.add(contact);

        contact = new Contact();
        contact.setName("Frau Kramer");
        contact.setCompany("Probe Studio");
        address = new AddressBuilder().streetName("Testallee 3")
                                      .city("Berlin")
                                      .postalCode("12346")
                                      .country("Deutschland")
                                      .build();
        contact.setAddress(address);
        contact.setWorldCoordinates(new WorldCoordinates(52.508394, 13.374798));
        contact.setReason("Test-Anlass");
        allContacts.add(contact);

        contact = new Contact();
        contact.setName("Frau Berger");
        contact.setCompany("Volkswagen");
        address = new AddressBuilder().streetName("Testallee 3")
                                      .city("Berlin")
                                      .postalCode("12346")
                                      .country("Deutschland")
                                      .build();
        contact.setAddress(address);
        contact.setWorldCoordinates(new WorldCoordinates(52.508394, 13.374798));
        allContacts.add(contact);

        contact = new Contact();
        contact.setName("Sam Rivers");
        contact.setCompany("Rivers Inc.");
        address = new AddressBuilder().streetName("Testallee 3")
                                      .city("Berlin")
                                      .postalCode("12346")
                                      .country("Deutschland")
                                      .build();
        contact.setAddress(address);
        contact.setWorldCoordinates(new WorldCoordinates(52.508394, 13.374798));
        // This is the only reason here with no matching entry among the sample reasons.
        contact.setReason("Lunch");
        allContacts.add(contact);

        // Returned unsorted, in the order the blocks above add them.
        return allContacts;

    }
}

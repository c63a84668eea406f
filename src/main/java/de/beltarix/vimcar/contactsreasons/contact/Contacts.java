package de.beltarix.vimcar.contactsreasons.contact;

import android.support.annotation.NonNull;

import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.util.LocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static Utility methods for {@link Contact}s.
 */
public class Contacts {

    /**
     * ContactPresenter compares a contact's company with this value to give it the bicycle avatar.
     */
    public static final String STAT_RAD_COMPANY = "DBFS";

    private Contacts() {
        throw new AssertionError("No instances");
    }

    /**
     * Filters a list of contacts using the given Filter String.
     *
     * @param contacts the list of contacts to filter
     * @param filter   the Filter String
     */
    public static List<Contact> filterContacts(List<Contact> contacts, String filter) {
        // Returns a new list and leaves the input unchanged. A null or empty filter keeps every
        // non-null contact.
        List<Contact> filteredContacts = new ArrayList<>();
        for (Contact contact : contacts) {
            if (matches(contact, filter)) {
                filteredContacts.add(contact);
            }
        }
        return filteredContacts;
    }

    /**
     * Finds a contact Name (case insensitive) inside the given list of Contacts.
     *
     * @param contacts    the list of contacts to filter
     * @param contactName the contactName
     */
    public static boolean findContactName(List<Contact> contacts, String contactName) {
        for (Contact contact : contacts) {
            // Both sides go through equalsIgnoreCaseWithStrip. The loop returns at the first
            // match, and an empty list gives false.
            if (StringUtils.equalsIgnoreCaseWithStrip(contact.getName(), contactName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds a contact company (case insensitive) inside the given list of Contacts.
     * @param contacts the list of contacts to filter
     * @param contactCompany the contactCompany
     */
    public static boolean findContactCompany(List<Contact> contacts, String contactCompany) {
        for (Contact contact : contacts) {
            if (StringUtils.equalsIgnoreCaseWithStrip(contact.getCompany(), contactCompany)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if a contact matches the given Filter
     *
     * @param contact the Contact
     * @param filter  the Filter String
     */
    public static boolean matches(Contact contact, String filter) {
        boolean result = false;
        if (contact != null) {
            if (StringUtils.isEmpty(filter)) {
                result = true;
            } else if (contact.getName() != null && contact.getName().toLowerCase().contains(filter.toLowerCase())) {
                result = true;
            } else if (contact.getCompany() != null && contact.getCompany().toLowerCase().contains(filter.toLowerCase())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Checks if the distance from {@code contact} to {@code center} is less than
     * {@code radiusInMeters}.
     *
     * @param contact       the contact
     * @param center        the other lat lng
     * @param radiusInMeters the radius in meters
     *
     */
    public static boolean contactWithInRadius(@NonNull Contact contact, @NonNull WorldCoordinates center, int radiusInMeters) {
        WorldCoordinates contactCoordinates = contact.getWorldCoordinates();
        // center is annotated @NonNull but is still checked here. A contact without coordinates is
        // never inside any radius.
        if (contactCoordinates != null && center != null) {
            float distanceBetweenInMeters = LocationUtils.distanceBetween(center, contactCoordinates);
            // The comparison is strictly less than. For a 500 m radius, a contact exactly 500.0 m
            // away counts as outside.
            return distanceBetweenInMeters < radiusInMeters;
        }
        return false;
    }

    /**
     * Returns the filtered list of contacts by company matching the parameter {@code company}.
     *
     * @param company the term to search in all contacts
     */
    public static List<Contact> filterContactsByCompany(List<Contact> contacts, String company) {
        List<Contact> filteredContacts = new ArrayList<>();

        for (Contact contact : contacts) {
            // This is an exact whole-value comparison. filterContacts, by contrast, lower-cases
            // and matches substrings.
            if (StringUtils.equals(contact.getCompany(), company)) {
                filteredContacts.add(contact);
            }
        }

        return filteredContacts;
    }

}

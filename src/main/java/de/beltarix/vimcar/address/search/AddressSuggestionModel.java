/*
 * Builds the rows of an address search list. Each row pairs display text and an icon with a kind
 * and, where one exists, an address and coordinates. A public static factory per source (Google
 * place details, a contact, the user's home or work address, or a manual-entry row) first builds
 * an AddressSuggestionListItem for display. It then wraps that item with the address data a caller
 * needs once the row is picked. No setters exist, so a model keeps the values its factory gave it.
 */
package de.beltarix.vimcar.address.search;

import android.content.Context;

import com.vimcar.spots.R;

import de.beltarix.connector.google.places.model.details.AddressComponent;
import de.beltarix.connector.google.places.model.details.PlaceDetails;
import de.beltarix.connector.google.util.LocationHelper;
import de.beltarix.vimcar.contactsreasons.contact.ContactPresenter;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.trip.AddressPresenter;

import java.util.Arrays;
import java.util.List;

public class AddressSuggestionModel {

    private final AddressSuggestionListItem listItem;

    private final Type type;

    /**
     * Null for the manual row; otherwise taken as given from the source, which may itself supply
     * null.
     */
    private final Address address;

    /**
     * Null for the manual row. The distance sort in AddressSuggestions places models with null
     * coordinates after those that have them.
     */
    private final WorldCoordinates worldCoordinates;

    private AddressSuggestionModel(final AddressSuggestionListItem listItem, final Type type,
                                   final Address address, final WorldCoordinates worldCoordinates) {
        this.listItem = listItem;
        this.type = type;
        this.address = address;
        this.worldCoordinates = worldCoordinates;
    }

    /**
     * Converts the place details into an Address through LocationHelper and uses their latitude
     * and longitude as coordinates; the texts come from createPlaceDetailItem.
     */
    public static AddressSuggestionModel createPlaceDetailModel(final PlaceDetails placeDetails) {
        AddressSuggestionListItem listItem = AddressSuggestionListItem.createPlaceDetailItem(placeDetails);
        return new AddressSuggestionModel(listItem, Type.PLACE_DETAIL, LocationHelper.convert(placeDetails),
                new WorldCoordinates(placeDetails.getLatitude(), placeDetails.getLongitude()));
    }

    public static AddressSuggestionModel createContactModel(final Contact contact) {
        AddressSuggestionListItem listItem = AddressSuggestionListItem.createContactItem(contact);
        return new AddressSuggestionModel(listItem, Type.CONTACT, contact.getAddress(), contact.getWorldCoordinates());
    }

    /**
     * The manual row carries no address or coordinates, only its label text.
     */
    public static AddressSuggestionModel createManualModel(final Context context) {
        AddressSuggestionListItem listItem = AddressSuggestionListItem.createManualItem(context);
        return new AddressSuggestionModel(listItem, Type.MANUAL, null, null);
    }

    /**
     * Home and work both use Type.PROFILE, so the adapter shows them under one header; only the
     * icon, the label and the source address differ.
     */
    public static AddressSuggestionModel createProfileHomeModel(final Context context, final Profile profile) {
        final Address address = profile.getPrivateAddress();
        final WorldCoordinates worldCoordinates = profile.getPrivateAddressWorldCoordinates();
        AddressSuggestionListItem listItem = AddressSuggestionListItem.createProfileHomeItem(context, address);
        return new AddressSuggestionModel(listItem, Type.PROFILE, address, worldCoordinates);
    }

    public static AddressSuggestionModel createProfileWorkModel(final Context context, final Profile profile) {
        final Address address = profile.getBusinessAddress();
        final WorldCoordinates worldCoordinates = profile.getBusinessAddressWorldCoordinates();
        AddressSuggestionListItem listItem = AddressSuggestionListItem.createProfileWorkItem(context, address);
        return new AddressSuggestionModel(listItem, Type.PROFILE, address, worldCoordinates);
    }

    public Type getType() {
        return this.type;
    }

    public AddressSuggestionModel.AddressSuggestionListItem getListItem() {
        return this.listItem;
    }

    public Address getAddress() {
        return this.address;
    }

    public WorldCoordinates getWorldCoordinates() {
        return this.worldCoordinates;
    }

    @Override
    public String toString() {
        // Returns the first text line, which stays null for a place whose details hold neither a
        // formatted address nor any address components.
        return listItem.text1;
    }

    public static class AddressSuggestionListItem {

        /**
         * Stays 0 for the manual item, whose factory sets no icon.
         */
        private int iconResourceId;

        private String text1;

        private String text2;

        private AddressSuggestionListItem() {
        }

        private AddressSuggestionListItem(int iconResourceId, String text1, String text2) {
            this.iconResourceId = iconResourceId;
            this.text1 = text1;
            this.text2 = text2;
        }

        /**
         * Sets only the localized label; the icon stays 0 and text2 stays null.
         */
        public static AddressSuggestionListItem createManualItem(final Context context) {
            AddressSuggestionListItem item = new AddressSuggestionListItem();
            item.text1 = context.getString(R.string.i18n_address_search_label_manual);
            return item;
        }

        public static AddressSuggestionListItem createProfileHomeItem(final Context context, final Address privateAddress) {
            AddressSuggestionListItem item = new AddressSuggestionListItem();
            item.iconResourceId = R.drawable.ic_srch_home;
            item.text1 = context.getString(R.string.i18n_address_search_label_home);
            item.text2 = AddressPresenter.getSearchAddressString(privateAddress);
            return item;
        }

        public static AddressSuggestionListItem createProfileWorkItem(final Context context, final Address workAddress) {
            AddressSuggestionListItem item = new AddressSuggestionListItem();
            item.iconResourceId = R.drawable.ic_srch_work;
            item.text1 = context.getString(R.string.i18n_address_search_label_work);
            item.text2 = AddressPresenter.getSearchAddressString(workAddress);
            return item;
        }

        /**
         * Contacts that ContactPresenter reports as business-only get a company placeholder icon;
         * all others get a person icon.
         */
        public static AddressSuggestionListItem createContactItem(final Contact contact) {
            AddressSuggestionListItem item = new AddressSuggestionListItem();
            if (ContactPresenter.isBusinessOnly(contact)) {
                item.iconResourceId = R.drawable.gr_placeholder_company;
            } else {
                item.iconResourceId = R.drawable.gr_placeholder_person;
            }
            item.text1 = ContactPresenter.getMainText(contact);
            item.text2 = AddressPresenter.getSearchAddressString(contact.getAddress());
            return item;
        }

        /**
         * Splits a place into a headline and a remainder. The first part of the formatted address
         * becomes text1, or the first address component when that address is empty, and the rest
         * becomes text2.
         */
        public static AddressSuggestionListItem createPlaceDetailItem(final PlaceDetails placeDetails) {
            AddressSuggestionListItem item = new AddressSuggestionListItem();
            item.iconResourceId = R.drawable.ic_srch_dest;
            final String formattedAddress = placeDetails.getFormattedAddress();
            if (StringUtils.isEmpty(formattedAddress)) {
                // Fallback path: components "Main St", "Berlin", "Germany" give text1 "Main St"
                // and text2 "Berlin, Germany". With no components both texts stay null; with
                // exactly one, text2 stays null.
                List<AddressComponent> addressComponents = placeDetails.getAddressComponents();
                if (addressComponents.size() > 0) {
                    item.text1 = addressComponents.get(0).getLongName();
                    if (addressComponents.size() > 1) {
                        StringBuilder result = new StringBuilder();
                        for (int i = 1; i < addressComponents.size(); i++) {
                            result.append(addressComponents.get(i).getLongName());
                            result.append(", ");
                        }
                        // Every loop pass appends a trailing ", ", so the last two characters are
                        // cut off before the text is stored.
                        item.text2 = result.length() > 0 ? result.substring(0, result.length() - 2) : "";
                    }
                }
            } else {
                // split by comma and optional whitespaces
                final String[] strings = formattedAddress.split(",[ ]*");
                // Java's split drops trailing empty strings, so an address such as "," yields an
                // empty array, which is why both sizes are checked. For example "Main St 1, 10115
                // Berlin, Germany" gives text1 "Main St 1", and the other two parts are joined
                // again for text2.
                final List<String> list = Arrays.asList(strings);
                if (list.size() > 0) {
                    item.text1 = list.get(0);
                }
                if (list.size() > 1) {
                    item.text2 = StringUtils.toCommaSeparatedValues(list.subList(1, list.size()));
                }
            }
            return item;
        }

        public int getIconResourceId() {
            return iconResourceId;
        }

        public String getText1() {
            return this.text1;
        }

        public String getText2() {
            return this.text2;
        }

    }

    /**
     * PROFILE covers both the home and the work address; MANUAL marks the single row for entering
     * an address by hand.
     */
    public static enum Type {
        PROFILE, CONTACT, PLACE_DETAIL, MANUAL;
    }

}

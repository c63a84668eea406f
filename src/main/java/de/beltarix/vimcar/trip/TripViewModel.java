/*
 * Wraps one Trip for a bound trip-editing screen, so most getters and setters read and write
 * straight through to that trip and edits change it in place. It also holds screen-only state that
 * is not part of the trip: reason names for a picker, whether to auto-create a contact, a loading
 * flag, whether the user has interacted yet, the selected contact, and the autocomplete contact
 * items. The contact error flag depends on both the interaction flag and the contact validation,
 * so it only turns on after setUserInteracted(true).
 */
package de.beltarix.vimcar.trip;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import com.vimcar.spots.R;
import de.beltarix.vimcar.contactsreasons.contact.ContactViewModel;
import de.beltarix.vimcar.contactsreasons.contact.list.ContactsAutocompleteModel;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.Reason;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.model.validators.VimcarStringValidator;
import de.beltarix.vimcar.mvvm.binding.annotations.Validate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class TripViewModel implements ContactsAutocompleteModel {

    private final Trip trip;

    /**
     * Holds reason names only, not Reason objects; it stays an empty list until setReasons is
     * called.
     */
    private List<String> reasons;
    private boolean autocreateContact;
    private boolean loading;
    private boolean userInteracted;
    private Contact selectedContact;
    private List<ContactViewModel> contactListItems;

    /**
     * A NEW trip with a contact name or company already set starts with autocreateContact false; a
     * NEW trip with both empty, and every trip of any other category, starts with it true.
     */
    public TripViewModel(Trip trip) {
        this.trip = trip;
        reasons = Collections.emptyList();
        contactListItems = Collections.emptyList();
        if (trip.getCategory() == Trip.TripCategory.NEW) {
            if (StringUtils.isEmpty(trip.getContactName()) && StringUtils
                    .isEmpty(trip.getContactCompany())) {
                autocreateContact = true;
            } else {
                autocreateContact = false;
            }
        } else {
            autocreateContact = true;
        }
        userInteracted = false;
        loading = false;
    }

    public Address getStartLocation() {
        return trip.getStartAddress();
    }

    public Address getEndLocation() {
        return trip.getEndAddress();
    }

    public WorldCoordinates getStartCoordinates() {
        return trip.getStartCoordinates();
    }

    public WorldCoordinates getEndCoordinates() {
        return trip.getEndCoordinates();
    }

    public Trip getTrip() {
        return trip;
    }

    public DateTime getStartTime() {
        return trip.getStartTimestamp();
    }

    public DateTime getEndTime() {
        return trip.getEndTimestamp();
    }

    public String getDetour() {
        return trip.getDetour();
    }

    public void setDetour(String detour) {
        trip.setDetour(detour);
    }

    public String getComment() {
        return trip.getComment();
    }

    public void setComment(String comment) {
        trip.setComment(comment);
    }

    /**
     * The annotation names validateReason as the check for this property and
     * error_input_validation as the message to use when it fails.
     */
    @Validate(method = "validateReason", messageId = R.string.error_input_validation)
    public String getReason() {
        return trip.getReason();
    }

    public boolean validateReason() {
        return VimcarStringValidator.isValid(getReason());
    }

    public void setReason(String reason) {
        trip.setReason(reason);
    }

    public String getContactName() {
        return trip.getContactName();
    }

    /**
     * Either field being valid is enough, so a trip with only a company and no contact name still
     * passes.
     */
    public boolean validateContactName() {
        return VimcarStringValidator.isValid(getContactName()) || VimcarStringValidator.isValid(getContactCompany());
    }

    /**
     * Stays false until setUserInteracted(true) has been called, so an empty contact is not
     * flagged before the user has touched the form.
     */
    public boolean getValidateContactErrorVisible() {
        return userInteracted && !validateContactName();
    }

    /**
     * The visible state is always computed by the getter from userInteracted and
     * validateContactName, so a value passed in here has no effect.
     */
    public void setValidateContactErrorVisible(boolean flag) {
        //do nothing
    }

    public void setUserInteracted(boolean userInteracted) {
        this.userInteracted = userInteracted;
    }

    public void setContactName(String contactName) {
        trip.setContactName(contactName);
    }

    public String getContactCompany() {
        return trip.getContactCompany();
    }

    public void setContactCompany(String contactCompany) {
        trip.setContactCompany(contactCompany);
    }

    public Address getContactAddress() {
        return trip.getContactAddress();
    }

    public void setContactAddress(Address contactAddress) {
        trip.setContactAddress(contactAddress);
    }

    public List<String> getReasons() {
        return reasons;
    }

    /**
     * Builds a fresh list of the reasons' names in input order and replaces the previous list
     * rather than adding to it.
     */
    public void setReasons(List<Reason> reasonList) {
        reasons = new ArrayList<>();
        for (Reason reason : reasonList) {
            reasons.add(reason.getName());
        }
    }

    public void setAutocreateContact(boolean autocreateContact) {
        this.autocreateContact = autocreateContact;
    }

    public boolean getAutocreateContact() {
        return autocreateContact;
    }

    /**
     * Returns null when the trip has no end coordinates; otherwise it builds a map point from
     * their latitude and longitude.
     */
    public LatLng getDestinationPoint() {
        return (trip.getEndCoordinates() == null) ? null : new LatLng(trip.getEndCoordinates().getLatitude(), trip.getEndCoordinates()
                .getLongitude());
    }

    public String getCategory(Context context) {
        return TripPresenter.getLocalizedCategory(getTrip(), context);
    }

    /**
     * Only BUSINESS trips get details: contact name, company and reason joined by
     * StringUtils.toCommaSeparatedValues. Every other category returns null.
     */
    public String getCategoryDetails() {
        Trip.TripCategory category = getTrip().getCategory();
        String details = null;
        if (category == Trip.TripCategory.BUSINESS) {
            String name = getTrip().getContactName();
            String company = getTrip().getContactCompany();
            String reason = getTrip().getReason();
            details = StringUtils.toCommaSeparatedValues(name, company, reason);
        }
        return details;
    }

    public void setSelectedContact(Contact selectedContact) {
        this.selectedContact = selectedContact;
    }

    public Contact getSelectedContact() {
        return selectedContact;
    }

    @Override
    public List<ContactViewModel> getContactListItems() {
        return contactListItems;
    }

    @Override
    public void setContactListItems(List<ContactViewModel> contactListItems) {
        this.contactListItems = contactListItems;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean isLoading) {
        this.loading = isLoading;
    }
}

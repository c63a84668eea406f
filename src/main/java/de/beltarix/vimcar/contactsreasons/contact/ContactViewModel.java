package de.beltarix.vimcar.contactsreasons.contact;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;

import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.validators.VimcarStringValidator;
import de.beltarix.vimcar.mvvm.binding.annotations.Validate;

/**
 * Wraps a Contact for data binding. Setters write straight through to the wrapped instance, so
 * edits change the Contact returned by getContact.
 */
public class ContactViewModel {

    private final Contact contact;
    private Uri contactLookUpUri;

    public ContactViewModel() {
        this(new Contact());
    }

    public ContactViewModel(@NonNull Contact contact) {
        Preconditions.checkNotNull(contact, "contact must not be null");
        this.contact = contact;
    }

    /**
     * Returns the contact this model is based on.
     *
     * @return The underlying contact as {@link Contact}
     */
    @NonNull
    public Contact getContact() {
        return contact;
    }

    /**
     * Returns the ID of the contact.
     *
     * @return the ID of the contact
     */
    public long getId() {
        // Returns the server ID. A value of 0 makes isSystemContact return true.
        return contact.getServerId();
    }

    /**
     * Returns the name of the contact.
     *
     * @return The name of the contact
     */
    @Validate(method = "validateContactName", messageId = 2131165766)
    public String getName() {
        return contact.getName();
    }

    public boolean validateContactName() {
        // valid if at least one of name or company is valid
        return VimcarStringValidator.isValid(getName())
                || VimcarStringValidator.isValid(getCompany());
    }

    /**
     * Sets the name of the contact.
     *
     * @param name The name of the contact
     */
    public void setName(String name) {
        contact.setName(name);
    }

    /**
     * Returns the company of the contact.
     *
     * @return The company of the contact
     */
    public String getCompany() {
        return contact.getCompany();
    }

    /**
     * Sets the company of the contact.
     *
     * @param company The company of the contact
     */
    public void setCompany(String company) {
        contact.setCompany(company);
    }

    /**
     * Returns the reason of the contact.
     *
     * @return The reason of the contact
     */
    public String getReason() {
        return contact.getReason();
    }

    /**
     * Sets the reason of the contact.
     *
     * @param reason The reason of the contact
     */
    public void setReason(String reason) {
        contact.setReason(reason);
    }

    /**
     * Returns the address of the contact.
     *
     * @return The address of the contact
     */
    public Address getAddress() {
        return contact.getAddress();
    }

    /**
     * Sets the address of the contact.
     *
     * @param address The address of the contact
     */
    public void setAddress(Address address) {
        contact.setAddress(address);
    }

    /**
     * Returns the location of the Contact.
     *
     * @return The location of the Contact
     */
    public WorldCoordinates getWorldCoordinates() {
        return contact.getWorldCoordinates();
    }

    /**
     * Sets the location of the Contact.
     *
     * @param worldCoordinates The location of the Contact
     */
    public void setWorldCoordinates(WorldCoordinates worldCoordinates) {
        contact.setWorldCoordinates(worldCoordinates);
    }

    /**
     * Returns the URI of the thumbnail image of the contact.
     *
     * @return The URI of the thumbnail image of the contact
     */
    public Uri getPhotoThumbnail() {
        // Returns the avatar URI rather than the stored thumbnail, so the result is never null and
        // may be a placeholder. Setting a URI and reading it back can therefore give a different
        // value.
        return ContactPresenter.getAvatarUri(contact);
    }

    /**
     * Sets the URI of the thumbnail image of the contact.
     *
     * @param photoThumbnail The URI of the thumbnail image of the contact
     */
    public void setPhotoThumbnail(Uri photoThumbnail) {
        // A null URI clears the stored thumbnail.
        contact.setPhotoThumbnail(photoThumbnail == null ? null : photoThumbnail.toString());
    }

    /**
     * Returns if this is a system contact.
     *
     * @return true if it is a system contact, false otherwise
     */
    public boolean isSystemContact() {
        return contact.getServerId() == 0;
    }

    /**
     * Returns the contacts look up uri.
     *
     * @return Contact look up uri.
     */
    public Uri getContactLookUpUri() {
        // The look-up URI is held only in this view model, not in the Contact, so it is lost when
        // only the Contact is kept.
        return contactLookUpUri;
    }

    /**
     * Sets the contacts address book look up uri.
     *
     * @param contactLookUpUri the look up uri to set
     */
    public void setContactLookUpUri(Uri contactLookUpUri) {
        this.contactLookUpUri = contactLookUpUri;
    }

    @Override
    public String toString() {
        // Returns only the name, which may be null or empty for a company-only contact.
        return contact.getName();
    }
}

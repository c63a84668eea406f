package de.beltarix.vimcar.contactsreasons.contact;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;

import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.trip.AddressPresenter;

/**
 * Convenience methods for {@link Contact}s related to the UI.
 */
public class ContactPresenter {

    /**
     * Placeholders are drawables addressed by android.resource URIs. A stored thumbnail starting
     * with android.resource is therefore treated as a placeholder, not as a real photo.
     */
    private static final Uri PERSON_ICON_URI = Uri.parse(
            "android.resource://de.o2fahrtenbuchpro/drawable/gr_placeholder_person");

    private static final Uri COMPANY_ICON_URI = Uri.parse(
            "android.resource://de.o2fahrtenbuchpro/drawable/gr_placeholder_company");

    private static final Uri BICYCLE_ICON_URI = Uri.parse(
            "android.resource://de.o2fahrtenbuchpro/drawable/gr_placeholder_bicycle");

    private ContactPresenter() {
        throw new AssertionError("No instances");
    }

    /**
     * Returns the name of the contact for the main text, or, if no name has been set, the company
     * of the contact.
     *
     * @param contact the contact to return the main text for
     * @return the contacts name or company, may be {@code null}
     * @see #isBusinessOnly(Contact)
     */
    public static String getMainText(Contact contact) {
        Preconditions.checkNotNull(contact);

        // A contact with a null or empty name shows its company instead, and the company may
        // itself be null.
        return isBusinessOnly(contact) ? contact.getCompany() : contact.getName();
    }

    /**
     * Returns the company of the contact for the sub text, or, if no name has been set, the
     * formatted address of the contact.
     *
     * @param contact the contact to return the sub text for
     * @return the contacts company or address, may be {@code null}
     * @see #isBusinessOnly(Contact)
     */
    public static String getSubText(Context context, Contact contact) {
        Preconditions.checkNotNull(contact);

        String subText;

        // A business-only contact already shows its company as main text, so the sub text falls
        // back to the address. A null address gives null.
        if (isBusinessOnly(contact)) {
            Address address = contact.getAddress();
            subText = address == null ? null : AddressPresenter.getContactAddress(context, address);

        } else {
            subText = contact.getCompany();
        }

        return subText;
    }

    /**
     * Returns {@code true} if the contact has no name but only a company.
     *
     * @param contact the contact to check
     * @return {@code true} is no name
     */
    public static boolean isBusinessOnly(Contact contact) {
        Preconditions.checkNotNull(contact);

        String name = contact.getName();
        // Both a null name and an empty name make the contact business-only.
        return StringUtils.isEmpty(name);
    }

    /**
     * Returns the URI of the photo for the given contact. Contacts of the
     * {@link Contacts#STAT_RAD_COMPANY} company get {@link ContactPresenter#BICYCLE_ICON_URI}.
     * When the contact has no photo the {@link ContactPresenter#PERSON_ICON_URI} or
     * {@link ContactPresenter#COMPANY_ICON_URI} is returned.
     *
     * @param contact the contact to returned the avatar for
     * @return the URI of the photo or of a avatar place holder
     */
    @NonNull
    public static Uri getAvatarUri(Contact contact) {
        Preconditions.checkNotNull(contact);

        // The order matters here. STAT_RAD_COMPANY contacts get the bicycle icon even when they
        // have their own photo. For everyone else a real photo wins over the company or person
        // placeholder.
        return isDbContact(contact) ? BICYCLE_ICON_URI
                : addedFromAddressBookContact(contact)
                        ? Uri.parse(contact.getPhotoThumbnail())
                        : isBusinessOnly(contact) ? COMPANY_ICON_URI : PERSON_ICON_URI;
    }

    private static boolean isDbContact(Contact contact) {
        return StringUtils.equals(contact.getCompany(), Contacts.STAT_RAD_COMPANY);
    }

    /**
     * Only non-empty thumbnails that are not android.resource URIs count as photos. A stored
     * placeholder URI falls through to the placeholder choice again.
     */
    private static boolean addedFromAddressBookContact(Contact contact) {
        String photoThumbnail = contact.getPhotoThumbnail();
        return !StringUtils.isEmpty(photoThumbnail)
                && !photoThumbnail.startsWith("android.resource");
    }

}

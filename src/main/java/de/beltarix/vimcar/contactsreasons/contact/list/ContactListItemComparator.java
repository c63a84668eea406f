/*
 * Orders contacts so that app-stored entries come before address-book entries, then by their main
 * display text. The text comparison uses a default-locale collator that ignores case but not
 * accents, and null names sort first.
 */
package de.beltarix.vimcar.contactsreasons.contact.list;

import de.beltarix.vimcar.contactsreasons.contact.ContactPresenter;
import de.beltarix.vimcar.contactsreasons.contact.ContactViewModel;

import java.text.Collator;
import java.util.Comparator;

public class ContactListItemComparator implements Comparator<ContactViewModel> {

    private final Collator collator;

    public ContactListItemComparator() {
        this.collator = Collator.getInstance();
        // At SECONDARY strength, "anna" and "Anna" compare equal, but "Ana" and "Aña" do not.
        this.collator.setStrength(Collator.SECONDARY);
    }

    @Override
    public int compare(ContactViewModel lhs, ContactViewModel rhs) {
        int result;
        // The same instance short-circuits to 0; distinct items with equal names can still compare
        // as 0.
        if (lhs == rhs) {
            result = 0;
        } else if (!lhs.isSystemContact() && rhs.isSystemContact()) {
            result = -1;
        } else if (lhs.isSystemContact() && !rhs.isSystemContact()) {
            result = 1;
        } else {
            String lhsName = ContactPresenter.getMainText(lhs.getContact());
            String rhsName = ContactPresenter.getMainText(rhs.getContact());
            result = nullSafeCompare(lhsName, rhsName);
        }
        return result;
    }

    private int nullSafeCompare(String one, String two) {
        int result;
        if ((one == null) != (two == null)) {
            // Example: null against "Bob" gives -1, so entries without a name come before named
            // ones.
            result = one == null ? -1 : 1;
        } else if (one == null && two == null) {
            result = 0;
        } else {
            result = collator.compare(one, two);
        }
        return result;
    }


}

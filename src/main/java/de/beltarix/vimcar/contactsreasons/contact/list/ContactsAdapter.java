/*
 * Renders ContactViewModel rows for the contact list and filters them by search text. bindView
 * fills in the name, subtext, photo and type icon, and wires a click that posts
 * ContactSelectedEvent on the bus obtained from DI. For address-book contacts, the click first
 * queries the device's contact data for an organization and stores it on the item before posting.
 * ContactsFilter decides what an empty query shows; for any other query it keeps the items that
 * Contacts.matches accepts.
 */
package de.beltarix.vimcar.contactsreasons.contact.list;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.contactsreasons.contact.ContactPresenter;
import de.beltarix.vimcar.contactsreasons.contact.ContactViewModel;
import de.beltarix.vimcar.contactsreasons.contact.Contacts;
import de.beltarix.vimcar.contactsreasons.contact.events.ContactSelectedEvent;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.util.listadapters.FilterableAdapter;
import de.beltarix.vimcar.util.listadapters.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsAdapter extends FilterableAdapter<ContactViewModel> {

    private final Bus bus;

    /**
     * Constructs a new instance.
     *
     * @param context             The context
     * @param list                The list contents
     * @param showAllOnEmptyFiler Whether all items are shown when the filter is empty
     */
    public ContactsAdapter(FragmentActivity context, List<ContactViewModel> list, boolean showAllOnEmptyFiler) {
        super(context, list);
        setFilter(new ContactsFilter(showAllOnEmptyFiler));
        // The bus comes from the activity's DI container, so clicks post to the same bus that the
        // fragment uses.
        bus = DI.from(context).bus();
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        return inflater.inflate(R.layout.partial_listitem_contact, container, false);
    }

    @Override
    public void bindView(final ContactViewModel item, int position, View view) {
        TextView text1View = ViewHolder.get(view, R.id.contact_row_name);
        text1View.setText(ContactPresenter.getMainText(item.getContact()));

        TextView text2View = ViewHolder.get(view, R.id.contact_row_company);
        String subText = ContactPresenter.getSubText(getContext(), item.getContact());
        // Visibility is set in both branches, so a row view that is reused does not keep the
        // previous item's state.
        if (StringUtils.isEmpty(subText)) {
            text2View.setVisibility(View.GONE);
        } else {
            text2View.setText(subText);
            text2View.setVisibility(View.VISIBLE);
        }
        ImageView iconView = ViewHolder.get(view, R.id.contact_row_icon);
        iconView.setImageURI(item.getPhotoThumbnail());
        ImageView typeIconView = ViewHolder.get(view, R.id.contact_row_type_icon);
        Contact contact = item.getContact();
        // A server id of 0 shows the type icon and any other id hides it; as above, both branches
        // are set for reused rows.
        if (contact.getServerId() == 0) {
            typeIconView.setVisibility(View.VISIBLE);
        } else {
            typeIconView.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The company is read synchronously at click time, so it is already set on the
                // item when the event is posted.
                if (item.isSystemContact()) {
                    readContactCompanyFromContactDetails(item);
                }
                Contact contact = item.getContact();
                bus.post(new ContactSelectedEvent(contact));
            }
        });
    }

    /**
     * Reads the first organization data row for the contact and stores its DATA1 as the company,
     * or "" when there is none. A null cursor leaves the item unchanged.
     */
    private void readContactCompanyFromContactDetails(ContactViewModel contactViewModel) {
        final String[] projection = {
                ContactsContract.Data.DATA1,
        };

        final String contactWhere = "contact_id = ?" +
                " AND " +
                "mimetype = ?";

        Uri contactLookUpUri = contactViewModel.getContactLookUpUri();
        // parseId reads the last path segment, and getLookupUri ends the URI with the contact id.
        long contactId = ContentUris.parseId(contactLookUpUri);
        final String[] params = new String[]{
                String.valueOf(contactId),
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
        };

        Cursor c = getContext().getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                projection, contactWhere, params, null);

        if (c != null) {
            // When a contact has several organization rows, only the first returned one is used.
            if (c.moveToFirst()) {
                String company = c.getString(0);
                contactViewModel.setCompany(company);
            } else {
                contactViewModel.setCompany("");
            }
            c.close();
        }
    }

    private class ContactsFilter extends ArrayFilter {
        private final boolean showAllOnEmptyFilter;

        private ContactsFilter(boolean showAllOnEmptyFilter) {
            this.showAllOnEmptyFilter = showAllOnEmptyFilter;
        }

        @Override
        protected List<ContactViewModel> filterValues(List<ContactViewModel> values, String filterString) {
            List<ContactViewModel> result;
            // Example: with showAllOnEmptyFilter set to true, "" returns all values; set to false,
            // it returns an empty list.
            if (StringUtils.isEmpty(filterString)) {
                result = Collections.emptyList();
                if (showAllOnEmptyFilter) {
                    result = values;
                }
            } else {
                List<ContactViewModel> filtered = new ArrayList<>();
                for (ContactViewModel value : values) {
                    if (Contacts.matches(value.getContact(), filterString)) {
                        filtered.add(value);
                    }
                }
                result = filtered;
            }
            return result;
        }
    }
}

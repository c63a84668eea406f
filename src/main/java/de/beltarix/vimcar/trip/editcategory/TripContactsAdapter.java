/*
 * A contacts adapter for trip editing. It replaces the default filter with one that lists contacts
 * near the trip location while the constraint is empty, and otherwise matches contacts against the
 * typed text.
 */
package de.beltarix.vimcar.trip.editcategory;

import android.support.v4.app.FragmentActivity;

import de.beltarix.vimcar.contactsreasons.contact.ContactViewModel;
import de.beltarix.vimcar.contactsreasons.contact.Contacts;
import de.beltarix.vimcar.contactsreasons.contact.list.ContactsAdapter;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.util.LocationUtils;
import de.beltarix.vimcar.util.listadapters.FilterableAdapter;

import java.util.ArrayList;
import java.util.List;

public class TripContactsAdapter extends ContactsAdapter {

    /**
     * The location may be null, which turns off proximity filtering.
     */
    private final WorldCoordinates tripLocation;
    private final int radiusInMeter;

    public TripContactsAdapter(FragmentActivity context, WorldCoordinates tripLocation,
            List<ContactViewModel> contactViewModels, int radiusInMeter) {
        super(context, contactViewModels, false);

        this.tripLocation = tripLocation;
        this.radiusInMeter = radiusInMeter;

        // The custom filter replaces the default one set up by the superclass, so all filtering
        // goes through filterValues below.
        setFilter(new TripContactsFilter());
    }

    private class TripContactsFilter extends FilterableAdapter<ContactViewModel>.ArrayFilter {

        @Override
        protected List<ContactViewModel> filterValues(List<ContactViewModel> values, String constraint) {
            List<ContactViewModel> filteredItems = new ArrayList<ContactViewModel>();

            // The proximity branch is taken only when the constraint is empty and a trip location
            // exists. For example, with a radius of 100, a contact 50 m away is listed if
            // LocationUtils accepts it, while one 300 m away is not.
            if (StringUtils.isEmpty(constraint) && (tripLocation != null)) {
                for (ContactViewModel value : values) {
                    WorldCoordinates contactCoordinates = value.getContact().getWorldCoordinates();
                    if (LocationUtils.closeEnoughButNotEqualsOrNull(tripLocation, contactCoordinates, radiusInMeter)) {
                        filteredItems.add(value);
                    }
                }
            } else {
                // A non-empty constraint, or a missing trip location, falls back to text matching.
                // An empty constraint without a location therefore uses Contacts.matches with that
                // empty text.
                for (ContactViewModel item : values) {
                    if (Contacts.matches(item.getContact(), constraint)) {
                        filteredItems.add(item);
                    }
                }
            }
            return filteredItems;
        }
    }
}

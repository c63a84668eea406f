/*
 * Static helpers for trips, plus the two pipelines that post-process trips before they are stored.
 * processNewTrips and processUpdatedTrips both load the profile, subscription, contacts and
 * snapping preferences, sort trips by start time, and pass each editable trip to
 * updateTripIfNeeded along with the trip before it. That method links the trip's start to its
 * predecessor's end, snaps NEW trips to a nearby profile or contact address, asks the
 * TripAddressUpdater for directions, and clears "Unnamed Rd" placeholders. A trip counts as
 * editable if the subscription grants an editor permission or if the trip ended within
 * FeatureConfig.MAX_DAYS_TRIP_EDITABLE days.
 */
package de.beltarix.vimcar.trip;

import android.support.annotation.Nullable;

import com.google.common.base.Preconditions;

import de.beltarix.connector.google.AddressDTO;
import de.beltarix.connector.google.TripAddressUpdater;
import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.localstorage.TripsStorage;
import de.beltarix.vimcar.localstorage.impl.LogbookRepositories;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.Logbook;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.AddressBuilder;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.model.utils.TripComparators;
import de.beltarix.vimcar.profile.Profiles;
import de.beltarix.vimcar.settings.configuration.UserPreferences;
import de.beltarix.vimcar.util.LocationUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

import timber.log.Timber;

public class Trips {

    /**
     * The cutoff is taken from the current clock, so the answer can change from false to true for
     * the same trip as time passes.
     */
    public static boolean nonmodifiable(@Nullable Subscription subscription, Trip trip) {
        DateTime now = DateTime.now();
        DateTime boundaryDateTime = now.minusDays(FeatureConfig.MAX_DAYS_TRIP_EDITABLE);
        return nonmodifiable(subscription, trip, boundaryDateTime);
    }

    private static boolean nonmodifiable(@Nullable Subscription subscription, Trip trip, DateTime boundaryDateTime) {
        Preconditions.checkNotNull(trip);
        Preconditions.checkNotNull(boundaryDateTime);
        // A trip is locked only when both conditions hold. An editor can modify trips of any age;
        // a non-editor can modify only trips that ended at or after the boundary.
        return !isEditor(subscription) && (tripIsTooOld(trip, boundaryDateTime));
    }

    private static boolean tripIsTooOld(Trip trip, DateTime boundaryDateTime) {
        DateTime tripEndDateTime = trip.getEndTimestamp();
        return tripEndDateTime.isBefore(boundaryDateTime);
    }

    /**
     * This is the negation of nonmodifiable for the same editor flag and boundary. The processing
     * loops compute the flag and the boundary once and reuse them for every trip.
     */
    private static boolean isEditable(boolean isEditor, Trip trip, DateTime boundaryDateTime) {
        return isEditor || !tripIsTooOld(trip, boundaryDateTime);
    }

    /**
     * A null subscription or a null permission set means no editor rights. Either fulltripeditor
     * or tripeditor is enough.
     */
    private static boolean isEditor(@Nullable Subscription subscription) {
        boolean editor = false;
        if (subscription != null) {
            Set<Subscription.Permission> permissions = subscription.getPermissions();
            if (permissions != null) {
                editor = permissions.contains(Subscription.Permission.fulltripeditor)
                        || permissions.contains(Subscription.Permission.tripeditor);
            }
        }
        return editor;
    }

    /**
     * Loads the logbook with a blocking call, so this must not run where blocking is not allowed.
     * The result is false when the logbook has no first trip.
     */
    public static boolean firstTrip(LogbookRepository logbookRepository, Trip trip) {
        Preconditions.checkNotNull(logbookRepository);
        Preconditions.checkNotNull(trip);

        Logbook logbook = logbookRepository.getBlocking();
        Trip actualFirstTrip = logbook.firstTrip();
        return actualFirstTrip != null && actualFirstTrip.getServerId() == trip.getServerId();
    }

    public static Trip nextTrip(LogbookRepository logbookRepository, Trip currentTrip) {
        Preconditions.checkNotNull(logbookRepository);
        Preconditions.checkNotNull(currentTrip);
        Logbook logbook = logbookRepository.getBlocking();
        return logbook.nextTrip(currentTrip);
    }

    public static Trip prevTrip(LogbookRepository logbookRepository, Trip currentTrip) {
        Preconditions.checkNotNull(logbookRepository);
        Preconditions.checkNotNull(currentTrip);
        Logbook logbook = logbookRepository.getBlocking();
        return logbook.getPrevTrip(currentTrip);
    }

    /**
     * Adds the adjustment to the raw distance before converting to kilometres. For example, 12,500
     * m with an adjustment of −500 m gives 12.0 km.
     */
    public static double getAdjustedDistanceInKm(Trip trip) {
        Preconditions.checkNotNull(trip);
        return (trip.getDistanceInMeter() + trip.getDistanceInMeterAdjustment()) / 1000f;
    }

    /**
     * The comparison is strict, so a trip that starts exactly at fromDate is left out. The input
     * list is not changed, and a new list is returned.
     */
    public static List<Trip> filterAfterDate(List<Trip> tripList, DateTime fromDate) {
        Preconditions.checkNotNull(tripList);
        Preconditions.checkNotNull(fromDate);
        List<Trip> filteredTrips = new ArrayList<>();
        for (Trip trip : tripList) {
            DateTime startDate = trip.getStartTimestamp();
            if (startDate.isAfter(fromDate)) {
                filteredTrips.add(trip);
            }
        }
        return filteredTrips;
    }

    /**
     * Sorts the given list in place by start time, earliest first.
     */
    public static void sortFromEarlyToLate(List<Trip> tripList) {
        Collections.sort(tripList, TripComparators.ascendingTripComparator());
    }

    /**
     * Copies the previous trip's end address and end coordinates into the current trip's start
     * only when that end address is non-null and differs from the current start. It returns true
     * only when it changed something.
     */
    public static boolean syncEndStartAddresses(Trip prevTrip, Trip currentTrip) {
        Preconditions.checkNotNull(prevTrip);
        Preconditions.checkNotNull(currentTrip);
        boolean update = false;

        Address endAddress = prevTrip.getEndAddress();
        Address startAddress = currentTrip.getStartAddress();
        if (endAddress != null && (startAddress == null || !endAddress.equals(startAddress))) {
            currentTrip.setStartAddress(prevTrip.getEndAddress());
            currentTrip.setStartCoordinates(prevTrip.getEndCoordinates());
            update = true;
        }
        return update;
    }

    /**
     * Collects in-range profile addresses and contact addresses, then orders them by distance from
     * the trip's end, closest first. Entries without coordinates go last. For example, entries at
     * 120 m and 50 m end up as 50 m then 120 m, so callers can use element 0 as the best match.
     */
    public static List<AddressDTO> inRangeAddresses(Trip trip, Profile profile, List<Contact> contactList, int radiusInMeter) {
        final WorldCoordinates endCoordinates = trip.getEndCoordinates();
        if (endCoordinates == null) {
            return Collections.emptyList(); // We can't do anything with a trip without end coordinates.
        }
        List<AddressDTO> inRangeAddresses = new ArrayList<>();
        inRangeAddresses.addAll(inRangeProfileAddresses(trip, profile, radiusInMeter));
        inRangeAddresses.addAll(inRangeContactAddresses(trip, contactList, radiusInMeter));

        if (inRangeAddresses.size() > 0) {
            Collections.sort(inRangeAddresses, new Comparator<AddressDTO>() {
                @Override
                public int compare(AddressDTO lhs, AddressDTO rhs) {
                    final WorldCoordinates lhsCoordinates = lhs.getWorldCoordinates();
                    final WorldCoordinates rhsCoordinates = rhs.getWorldCoordinates();
                    int result;
                    // Two references to the same coordinates object compare as equal here, before
                    // any null checks are made.
                    if (lhsCoordinates == rhsCoordinates) {
                        result = 0;
                    } else if (lhsCoordinates == null) {
                        result = 1;
                    } else if (rhsCoordinates == null) {
                        result = -1;
                    } else {
                        float lhsDistance = LocationUtils.distanceBetween(endCoordinates, lhsCoordinates);
                        float rhsDistance = LocationUtils.distanceBetween(endCoordinates, rhsCoordinates);
                        result = Float.compare(lhsDistance, rhsDistance);
                    }
                    return result;
                }
            });
        }
        return inRangeAddresses;
    }

    /**
     * For the given trip, check if its end coordinates are within the radius of the private/business
     * address of the user's profile. If so, create AddressDTO with that profile address and its world
     * coordinates and add it to the return list.
     *
     * @return AddressDTO list
     */
    private static List<AddressDTO> inRangeProfileAddresses(Trip trip, Profile profile, int radiusInMeter) {
        WorldCoordinates endCoordinates = trip.getEndCoordinates();
        WorldCoordinates privateAddressWorldCoordinates = profile.getPrivateAddressWorldCoordinates();
        WorldCoordinates businessAddressWorldCoordinates = profile.getBusinessAddressWorldCoordinates();

        List<AddressDTO> inRangeAddresses = new ArrayList<>();
        // Each profile address adds at most one entry: the private one first, then the business
        // one. A profile address without coordinates is never added.
        if (LocationUtils.closeEnoughButNotNull(endCoordinates, privateAddressWorldCoordinates, radiusInMeter)) {
            AddressDTO pvtAddr = AddressDTO.from(profile.getPrivateAddress(), privateAddressWorldCoordinates);
            inRangeAddresses.add(pvtAddr);
        }

        if (LocationUtils.closeEnoughButNotNull(endCoordinates, businessAddressWorldCoordinates, radiusInMeter)) {
            AddressDTO bizAddress = AddressDTO.from(profile.getBusinessAddress(), businessAddressWorldCoordinates);
            inRangeAddresses.add(bizAddress);
        }
        return inRangeAddresses;
    }

    /**
     * For the given trip, compare its end coordinates with the contact coordinates. If
     * in range, create AddressDTO with the contact address and world coordinates and add
     * it to the return list.
     *
     * @return AddressDTO list
     */
    private static List<AddressDTO> inRangeContactAddresses(Trip trip, List<Contact> contactList, int radiusDistanceInMeter) {
        List<AddressDTO> inRangeAddresses = new ArrayList<>();
        WorldCoordinates endCoordinates = trip.getEndCoordinates();
        // Every contact within the radius is added, in contact-list order. The ranking by distance
        // happens later, in inRangeAddresses.
        for (Contact contact : contactList) {
            WorldCoordinates contactCoordinates = contact.getWorldCoordinates();
            if (LocationUtils.closeEnoughButNotNull(endCoordinates, contactCoordinates, radiusDistanceInMeter)) {
                AddressDTO address = AddressDTO.from(contact.getAddress(), contactCoordinates);
                inRangeAddresses.add(address);
            }
        }
        return inRangeAddresses;
    }

    /**
     * Find contact with smallest distance from trip end point. If there is a tie it always
     * returns the first contact in {@param contacts}
     *
     * @param contacts contacts which shall be searched for suitable match
     * @return closest contact or null if there  was no contact for given trip or trip.getEndCoordinates equals null
     */
    @SuppressWarnings("JavaDoc")
    @Nullable
    public static Contact findSuitableContact(Trip trip, List<Contact> contacts, int radiusDistanceInMeter) {
        Contact suitableContact = null;
        WorldCoordinates endCoordinates = trip.getEndCoordinates();
        if (endCoordinates != null) {
            float minimalDistanceSoFar = Float.MAX_VALUE;
            for (Contact contact : contacts) {
                WorldCoordinates contactLocation = contact.getWorldCoordinates();
                if (contactLocation != null) {
                    float distanceBetween = LocationUtils.distanceBetween(contactLocation, endCoordinates);
                    // Both comparisons are strict. A contact exactly at the radius is rejected,
                    // and a later contact at the same distance does not replace an earlier one.
                    // For example, with radius 100 and distances 80, 40 and 40, the second contact
                    // wins.
                    if (distanceBetween < radiusDistanceInMeter && distanceBetween < minimalDistanceSoFar) {
                        minimalDistanceSoFar = distanceBetween;
                        suitableContact = contact;
                    }
                }
            }
        }
        return suitableContact;
    }

    /**
     * @return true if the trip was corrected, false otherwise
     */
    public static boolean correctAddressIfNeeded(Trip trip) {
        // All three addresses are checked every time; the method does not stop at the first
        // correction. addressCorrected has already nulled the placeholder fields in place before
        // each rebuild.
        boolean updated = false;
        Address startAddress = trip.getStartAddress();
        if (addressCorrected(startAddress)) {
            trip.setStartAddress(createValidAddress(startAddress));
            updated = true;
        }
        Address endAddress = trip.getEndAddress();
        if (addressCorrected(endAddress)) {
            trip.setEndAddress(createValidAddress(endAddress));
            updated = true;
        }
        Address contactAddress = trip.getContactAddress();
        if (addressCorrected(contactAddress)) {
            trip.setContactAddress(createValidAddress(contactAddress));
            updated = true;
        }
        return updated;
    }

    /**
     * Changes the given address directly, setting any street or venue name equal to "Unnamed Rd"
     * to null. A null address returns false.
     */
    public static boolean addressCorrected(Address address) {
        boolean updated = false;
        if (address != null) {
            if (StringUtils.equals("Unnamed Rd", address.getStreetName())) {
                address.setStreetName(null);
                updated = true;
            }
            if (StringUtils.equals("Unnamed Rd", address.getVenueName())) {
                address.setVenueName(null);
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Only venue name, street name, postal code and city carry over to the new address. Any other
     * field of the input is not copied.
     */
    public static Address createValidAddress(Address invalidAddress) {
        return new AddressBuilder().venueName(invalidAddress.getVenueName())
                .streetName(invalidAddress.getStreetName())
                .postalCode(invalidAddress.getPostalCode())
                .city(invalidAddress.getCity())
                .build();
    }

    /**
     * The trips are sorted ascending in the caller's list, so each trip's predecessor is the
     * element before it. Non-editable trips are stored unchanged, and so is a trip whose update
     * fails, e.g. when its address cannot be looked up. A storage failure stores nothing.
     */
    public static void processNewTrips(List<Trip> newTrips,
                                       LocalStorage storage,
                                       LogbookRepository logbookRepository,
                                       UserPreferences userPreferences,
                                       TripAddressUpdater tripAddressUpdater) {
        Profile profile = Profiles.loadProfile(storage.profile());
        Subscription subscription = storage.subscription().read();
        Collections.sort(newTrips, TripComparators.ascendingTripComparator());
        boolean addressSnappingEnabled = userPreferences.addressSnappingEnabled();
        int snappingDistanceInMeter = userPreferences.addressSnappingDistanceInMeter();
        DateTime now = DateTime.now();
        DateTime boundaryDateTime = now.minusDays(FeatureConfig.MAX_DAYS_TRIP_EDITABLE);
        boolean isEditorSub = isEditor(subscription);
        List<Contact> contacts = storage.contacts().readAll();

        try {
            ArrayList<Trip> newAndUpdatedTrips = new ArrayList<>(newTrips.size());
            for (int i = 0, size = newTrips.size(); i < size; i++) {
                Trip currentTrip = newTrips.get(i);
                if (isEditable(isEditorSub, currentTrip, boundaryDateTime)) {
                    Trip prevTrip = (i == 0) ? null : newTrips.get(i - 1);
                    try {
                        updateTripIfNeeded(tripAddressUpdater, profile, snappingDistanceInMeter, addressSnappingEnabled, contacts, prevTrip, currentTrip);
                    } catch (Exception e) {
                        Timber.e(e, "Failed to update new trip " + currentTrip.getServerId());
                    }
                }
                // Every trip is added whether or not it was updated, so replaceAll receives the
                // whole new batch.
                newAndUpdatedTrips.add(currentTrip);
            }
            storage.trips().replaceAll(newAndUpdatedTrips);
            // The logbook repository is synced only after the storage write succeeds.
            LogbookRepositories.sync(logbookRepository, storage.trips());
        } catch (Exception e) {
            Timber.e(e, "Failed to read new trips");
        }
    }

    /**
     * Re-runs the update over every stored trip and writes back only the ones that changed. A
     * trip whose update fails is left as stored.
     */
    public static void processUpdatedTrips(LocalStorage storage,
                                           LogbookRepository logbookRepository,
                                           UserPreferences userPreferences,
                                           TripAddressUpdater tripAddressUpdater) {
        TripsStorage tripsStorage = storage.trips();
        Profile profile = Profiles.loadProfile(storage.profile());
        Subscription subscription = storage.subscription().read();
        List<Contact> contacts = storage.contacts().readAll();
        boolean addressSnappingEnabled = userPreferences.addressSnappingEnabled();
        int snappingDistanceInMeter = userPreferences.addressSnappingDistanceInMeter();

        // Predecessors are taken from the full sorted list, including trips that are not editable,
        // so an old locked trip can still set the start of the editable trip after it.
        List<Trip> allTrips = tripsStorage.readAll();
        Collections.sort(allTrips, TripComparators.ascendingTripComparator());

        DateTime now = DateTime.now();
        DateTime boundaryDateTime = now.minusDays(FeatureConfig.MAX_DAYS_TRIP_EDITABLE);
        boolean isEditorSub = isEditor(subscription);
        List<Trip> updatedTrips = new ArrayList<>();
        try {
            for (int i = 0, size = allTrips.size(); i < size; i++) {
                Trip currentTrip = allTrips.get(i);
                if (isEditable(isEditorSub, currentTrip, boundaryDateTime)) {
                    Trip prevTrip = (i == 0) ? null : allTrips.get(i - 1);
                    try {
                        boolean updated = updateTripIfNeeded(tripAddressUpdater, profile, snappingDistanceInMeter, addressSnappingEnabled, contacts, prevTrip, currentTrip);
                        if (updated) {
                            updatedTrips.add(currentTrip);
                        }
                    } catch (Exception e) {
                        Timber.e(e, "Failed to update trip " + currentTrip.getServerId());
                    }
                }
            }
            // Only trips that reported a change are written back. An empty list is still passed to
            // bulkUpdate, and the sync still runs.
            tripsStorage.bulkUpdate(updatedTrips);
            LogbookRepositories.sync(logbookRepository, tripsStorage);
        } catch (Exception e) {
            Timber.e(e, "Failed to process updated trips");
        }
    }

    /**
     * Steps run in a fixed order and each one always runs: the |= operator does not skip a step
     * once updated is true. The start address is linked first, then the end is snapped, then the
     * updater handles directions, and placeholder names are cleared last so the correction sees
     * any addresses set by the earlier steps. An IOException from the updater aborts the remaining
     * steps for this trip.
     */
    public static boolean updateTripIfNeeded(TripAddressUpdater tripAddressUpdater,
                                             Profile profile,
                                             int snappingDistanceInMeter,
                                             boolean addressSnappingEnabled,
                                             List<Contact> contacts,
                                             Trip prevTrip,
                                             Trip currentTrip) throws IOException {
        boolean updated = false;
        if (prevTrip != null) {

            updated |= syncEndStartAddresses(prevTrip, currentTrip);
        } else {
            updated |= tripAddressUpdater.updateStartAddressIfNeeded(currentTrip);
        }

        // Snapping applies only to NEW trips, and only when the user preference enables it.
        if (addressSnappingEnabled && currentTrip.getCategory() == Trip.TripCategory.NEW) {
            List<AddressDTO> addresses = inRangeAddresses(currentTrip, profile, contacts, snappingDistanceInMeter);
            if (addresses.size() > 0) {
                final AddressDTO addressDTO = addresses.get(0);
                // Element 0 is the closest in-range address. Nothing changes if the trip already
                // ends exactly at those coordinates.
                if (!addressDTO.getWorldCoordinates().equals(currentTrip.getEndCoordinates())) {
                    // snap the trip end to the closest in-range profile or contact address
                    currentTrip.setEndCoordinates(addressDTO.getWorldCoordinates());
                    currentTrip.setEndAddress(addressDTO.getAddress());
                    updated = true;
                }
            }
        }
        updated |= tripAddressUpdater.updateTripDirectionsIfNeeded(currentTrip);
        updated |= correctAddressIfNeeded(currentTrip);
        return updated;
    }
}

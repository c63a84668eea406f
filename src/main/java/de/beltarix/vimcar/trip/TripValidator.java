package de.beltarix.vimcar.trip;

import com.google.common.base.Preconditions;

import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.localstorage.SubscriptionStorage;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.model.Trip;

import java.util.Set;

import org.joda.time.DateTime;

/**
 * Validates a trip and decides if edits are allowed or not.
 */
public class TripValidator {

    private static final int MAX_DAYS = FeatureConfig.MAX_DAYS_TRIP_EDITABLE;

    private final SubscriptionStorage subscriptionStorage;


    public TripValidator(SubscriptionStorage subscriptionStorage) {
        this.subscriptionStorage = Preconditions.checkNotNull(subscriptionStorage);
    }

    /**
     * Requires a stored subscription; a null read throws NullPointerException here.
     */
    private boolean hasEditorPermission() {
        Subscription subscription = subscriptionStorage.read();
        Set<Subscription.Permission> permissions = subscription.getPermissions();

        // check if user has permission to edit
        return permissions.contains(Subscription.Permission.fulltripeditor) ||
                permissions.contains(Subscription.Permission.tripeditor);
    }

    /**
     * Checks if trip is editable
     *
     * @param trip trip for which we check if it's editable
     * @return true if trip can be edited, false otherwise
     */
    public boolean canEdit(Trip trip) {
        Preconditions.checkNotNull(trip);

        boolean canEdit;
        // Editor permission allows editing trips of any age.
        if (hasEditorPermission()) {
            canEdit = true;
        } else {
            // Without permission, the trip must end strictly after now minus MAX_DAYS. If MAX_DAYS
            // were 7, a trip ending exactly seven days ago would not be editable.
            DateTime boundaryDateTime = dateTimeNow().minusDays(MAX_DAYS);
            DateTime tripEndDateTime = trip.getEndTimestamp();
            canEdit = tripEndDateTime.isAfter(boundaryDateTime);
        }
        return canEdit;
    }

    /**
     * Checks if trip is editable
     *
     * @param trip trip for which we check if it's not editable
     * @return true if trip can not be edited, false otherwise
     */
    public boolean notEditable(Trip trip) {
        return !canEdit(trip);
    }

    /**
     * Overriding this lets a subclass fix the current time used for the boundary.
     */
    protected DateTime dateTimeNow() {
        return DateTime.now();
    }
}

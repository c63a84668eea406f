/*
 * Decides whether a trip can be unmerged by running three checks in a fixed order and reporting
 * the first one that fails: the trip must be a trip group, the trip validator must allow editing
 * it, and its category must be NEW. The order decides which reason is reported, so a trip that is
 * neither a group nor editable gets NOT_TRIP_GROUP. Each check is public so a single condition can
 * be tested on its own.
 */
package de.beltarix.vimcar.trip.overview.unmerge;

import static com.google.common.base.Preconditions.checkNotNull;

import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.trip.TripValidator;

/**
 * Used to check if a trip can be unmerged.
 *
 */
public class UnMergeValidator {

    private final TripValidator tripValidator;

    public UnMergeValidator(TripValidator tripValidator) {
        this.tripValidator = checkNotNull(tripValidator);
    }

    public UnMergeValidationResult checkTrip(final Trip trip) {
        checkNotNull(trip);

        if (!checkGroup(trip)) {
            return UnMergeValidationResult.NOT_TRIP_GROUP;
        } else if (!checkEditable(trip)) {
            return UnMergeValidationResult.NOT_EDITABLE;
        } else if (!checkCategory(trip)) {
            // Reached only for editable groups. An editable BUSINESS group, for example, is
            // reported as NOT_NEW.
            return UnMergeValidationResult.NOT_NEW;
        } else {
            return UnMergeValidationResult.VALID;
        }
    }

    public boolean checkGroup(final Trip trip) {
        checkNotNull(trip);
        return trip.checkIfTripGroup();
    }

    public boolean checkEditable(final Trip trip) {
        checkNotNull(trip);
        return tripValidator.canEdit(trip);
    }

    public boolean checkCategory(final Trip trip) {
        checkNotNull(trip);
        return trip.getCategory() == Trip.TripCategory.NEW;
    }
}

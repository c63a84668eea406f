/*
 * Static helpers that turn a trip category into a localized label and a trip's adjusted distance
 * into text. The Trip overload unwraps the category and delegates, and the distance helper formats
 * a whole-kilometre value.
 */
package de.beltarix.vimcar.trip;

import android.content.Context;

import com.google.common.base.Preconditions;
import com.vimcar.spots.R;

import de.beltarix.vimcar.model.Trip;

import java.util.Locale;

/**
 * Presenter responsible for formatting trip categories and distances
 * to be displayed in the UI.
 */
public class TripPresenter {

    private TripPresenter() {
        throw new AssertionError("No instances");
    }

    public static String getLocalizedCategory(Trip trip, Context context) {
        Preconditions.checkNotNull(trip);
        Preconditions.checkNotNull(context);
        return getLocalizedCategory(trip.getCategory(), context);
    }

    public static String getLocalizedCategory(Trip.TripCategory category, Context context) {
        Preconditions.checkNotNull(category);
        Preconditions.checkNotNull(context);

        String categoryString;

        switch (category) {
            case BUSINESS:
                categoryString = context.getString(R.string.i18n_worktrip);
                break;
            case COMMUTE:
                categoryString = context.getString(R.string.i18n_commutetrip);
                break;
            case PRIVATE:
                categoryString = context.getString(R.string.i18n_privatetrip);
                break;
            // Categories other than the three mapped ones fall back to the enum's toString, which
            // is not localized.
            default:
                categoryString = category.toString();
                break;
        }

        return categoryString;
    }

    public static String getDistance(Trip trip, String distanceFormatString) {
        Preconditions.checkNotNull(trip);
        Preconditions.checkNotNull(distanceFormatString);

        // If the adjusted value has a fraction, the cast drops it toward zero, e.g. 12.9 becomes
        // 12; a value between -1 and 0 becomes 0 and is formatted, not shown as a dash.
        long distance = (long)Trips.getAdjustedDistanceInKm(trip);


            String distanceString;
            if (distance < 0) {
                distanceString = "-";
            } else {
                // Locale.US keeps the digits fixed regardless of device locale; the format string
                // must accept a long, e.g. "%d km" gives "12 km".
                distanceString = String.format(Locale.US, distanceFormatString, distance);
            }
            return distanceString;

    }
}

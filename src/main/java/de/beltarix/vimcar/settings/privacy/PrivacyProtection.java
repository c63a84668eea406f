/*
 * Reads and writes the default shared preference that decides whether password protection is on,
 * and combines it with a trip's category. A trip counts as protected only when it is PRIVATE and
 * the flag is enabled.
 */
package de.beltarix.vimcar.settings.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vimcar.spots.R;

import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.model.Trip;

public class PrivacyProtection {

    public static boolean isTripProtected(Context context, Trip trip) {
        return trip.getCategory() == Trip.TripCategory.PRIVATE && isPasswordEnabled(context);
    }

    public static boolean isPasswordEnabled(Context context) {
        boolean isPasswordEnabled = false;
        // When FeatureConfig.SPOTS is false this returns false whatever is stored; otherwise an
        // absent key also yields false.
        if (FeatureConfig.SPOTS) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            isPasswordEnabled = sharedPreferences.getBoolean(context.getString(R.string
                    .preference_key_privacy_password_enabled), false);
        }
        return isPasswordEnabled;
    }

    public static void enablePassword(Context context) {
        setPasswordProtection(context, true);
    }

    public static void disablePassword(Context context) {
        setPasswordProtection(context, false);
    }

    private static void setPasswordProtection(Context context, boolean enabled) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isPasswordEnabled sees the new value immediately.
        sharedPreferences.edit()
                .putBoolean(context.getString(R.string.preference_key_privacy_password_enabled), enabled)
                .apply();
    }
}

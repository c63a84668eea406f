/*
 * Wraps the app's SharedPreferences for device-local values: the last email used, a force-logout
 * flag and the trip sort order.
 */
package de.beltarix.vimcar.settings.configuration;

import android.content.SharedPreferences;

public class LocalPreferences {
    private static final String ASCENDING_TRIP_ORDER_KEY = "ascendingTripOrderKey";
    private static final String LAST_USED_EMAIL_KEY = "lastUsedEmailKey";
    private static final String FORCE_LOGOUT = "forceLogoutKey";

    private final SharedPreferences sharedPreferences;

    public LocalPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public String lastUsedEmail() {
        String DEFAULT_LAST_USED_EMAIL = null;
        // Returns null when nothing has been saved.
        return sharedPreferences.contains(LAST_USED_EMAIL_KEY) ? sharedPreferences.getString(LAST_USED_EMAIL_KEY, DEFAULT_LAST_USED_EMAIL) : DEFAULT_LAST_USED_EMAIL;
    }

    public void setLastUsedEmail(String lastUsedEmail) {
        sharedPreferences.edit().putString(LAST_USED_EMAIL_KEY, lastUsedEmail).apply();
    }

    public boolean forceLogout() {
        boolean DEFAULT_FORCE_LOGOUT = true;
        // Defaults to true until disableForceLogout stores false, and nothing here sets it back to
        // true.
        return sharedPreferences.contains(FORCE_LOGOUT) ? sharedPreferences.getBoolean(FORCE_LOGOUT, DEFAULT_FORCE_LOGOUT) : DEFAULT_FORCE_LOGOUT;
    }

    public void disableForceLogout() {
        // apply() updates the in-memory value at once and writes it to disk in the background.
        sharedPreferences.edit().putBoolean(FORCE_LOGOUT, false).apply();
    }

    /**
     * Has three states: null when unset or stored as null, otherwise the stored string parsed as a
     * boolean. The value is kept as a string, not as a boolean.
     */
    Boolean ascendingTripOrder() {
        Boolean DEFAULT_ASCENDING_TRIP_ORDER = null;
        if (sharedPreferences.contains(ASCENDING_TRIP_ORDER_KEY)) {
            String value = sharedPreferences.getString(ASCENDING_TRIP_ORDER_KEY, null);
            return value != null ? Boolean.valueOf(value) : DEFAULT_ASCENDING_TRIP_ORDER;
        } else {
            return DEFAULT_ASCENDING_TRIP_ORDER;
        }
    }
}

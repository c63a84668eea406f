/*
 * Reads the user's typed settings from the string map of a stored Preference object and falls back
 * to per-setting defaults when the object or a key is missing. The public keys are also used to
 * build update parameters, as SettingsFragment does for address snapping, so they must match the
 * names in that map. Each getter checks for its key and then reads storage again to parse the
 * value.
 */
package de.beltarix.vimcar.settings.configuration;

import com.google.common.base.Preconditions;

import de.beltarix.vimcar.localstorage.PreferenceStorage;
import de.beltarix.vimcar.model.Preference;

import java.util.Map;

public class UserPreferences {
    public static final String EXPORT_HAUFE_KEY = "xmlexport_haufe_enabled";
    public static final String EXPORT_WISO_KEY = "xmlexport_wiso_enabled";
    public static final String EXPORT_CSV_KEY = "xmlexport_csv_enabled";
    public static final String ADDRESS_SNAPPING_KEY = "address_snapping";
    private static final String ADDRESS_SNAPPING_RADIUS_KEY = "address_snapping_radius";

    private final PreferenceStorage preferenceStorage;

    public UserPreferences(PreferenceStorage preferenceStorage) {
        this.preferenceStorage = Preconditions.checkNotNull(preferenceStorage);
    }

    public boolean exportHaufeEnabled() {
        boolean DEFAULT_ENABLE_HAUFE = false;
        return getBoolean(EXPORT_HAUFE_KEY, DEFAULT_ENABLE_HAUFE);
    }

    public boolean exportWisoEnabled() {
        boolean DEFAULT_ENABLE_WISO = false;
        return getBoolean(EXPORT_WISO_KEY, DEFAULT_ENABLE_WISO);
    }

    public boolean exportCsvEnabled() {
        boolean DEFAULT_ENABLE_CSV = false;
        return getBoolean(EXPORT_CSV_KEY, DEFAULT_ENABLE_CSV);
    }

    public boolean addressSnappingEnabled() {
        // Snapping defaults to on, unlike the three export flags, which default to off.
        boolean DEFAULT_ENABLE_SNAPPING = true;
        return getBoolean(ADDRESS_SNAPPING_KEY, DEFAULT_ENABLE_SNAPPING);
    }

    public int addressSnappingDistanceInMeter() {
        // Example: address_snapping_radius -> "150" yields 150, and with no entry the result is
        // 200 metres.
        int DEFAULT_DISTANCE_IN_METER = 200;
        return getInt(ADDRESS_SNAPPING_RADIUS_KEY, DEFAULT_DISTANCE_IN_METER);
    }

    private int getInt(String key, int defaultValue) {
        int value = defaultValue;

        if (containsKey(key)) {
            Preference preference = preferenceStorage.read();
            Map<String, String> map = preference.getMap();
            // A non-numeric value makes Integer.valueOf throw NumberFormatException.
            value = Integer.valueOf(map.get(key));
        }

        return value;
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;

        if (containsKey(key)) {
            Preference preference = preferenceStorage.read();
            Map<String, String> map = preference.getMap();
            // Only "true", ignoring case, parses as true, so address_snapping -> "false" or any
            // other text turns snapping off.
            value = Boolean.valueOf(map.get(key));
        }

        return value;
    }

    private boolean containsKey(String key) {
        boolean used;

        Preference preference = preferenceStorage.read();
        // A null preference means nothing has been stored yet, so every getter returns its
        // default.
        if (preference == null) {
            used = false;
        } else {
            Map<String, String> map = preference.getMap();
            used = map.containsKey(key);
        }

        return used;
    }

}

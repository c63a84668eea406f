/*
 * Reads typed settings out of the string map of a stored Configuration. When the configuration or
 * a key is absent, it falls back to hard-coded defaults. Each getter first checks for the key and
 * then reads storage again to parse the value.
 */
package de.beltarix.vimcar.settings.configuration;

import com.google.common.base.Preconditions;

import de.beltarix.vimcar.localstorage.ConfigurationStorage;
import de.beltarix.vimcar.model.Configuration;

import java.util.Map;

public class ConfigurationPreferences {
    // configuration for when the user is asked to enter the odometer reading again
    private static final String ODOMETER_BEFORE_UPDATE_DAYS_KEY = "odometerReadingInquiryDays";
    private static final String ODOMETER_BEFORE_UPDATE_KM_KEY = "odometerReadingInquiryKilometers";

    private static final String DB_PILOT_KEY = "DBPilot";

    private final ConfigurationStorage configurationStorage;

    public ConfigurationPreferences(ConfigurationStorage configurationStorage) {
        this.configurationStorage = Preconditions.checkNotNull(configurationStorage);
    }

    public boolean odometerUpdateShouldBeForced() {
        // Only presence counts: a days or kilometres entry with any value forces the update, even
        // one equal to the default.
        return containsKey(ODOMETER_BEFORE_UPDATE_DAYS_KEY) || containsKey(ODOMETER_BEFORE_UPDATE_KM_KEY);
    }

    public int getOdometerDaysBeforeUpdate() {
        int DEFAULT_ODOMETER_DAYS_BEFORE_UPDATE = 30;
        // Example: a map holding odometerReadingInquiryDays -> "14" yields 14, and without that
        // entry the result is 30.
        return getInt(ODOMETER_BEFORE_UPDATE_DAYS_KEY, DEFAULT_ODOMETER_DAYS_BEFORE_UPDATE);
    }

    public int getOdometerKmBeforeUpdate() {
        int DEFAULT_ODOMETER_KM_BEFORE_UPDATE = 5000;
        return getInt(ODOMETER_BEFORE_UPDATE_KM_KEY, DEFAULT_ODOMETER_KM_BEFORE_UPDATE);
    }

    public boolean isDbPilot() {
        boolean DEFAULT_DB_PILOT = false;
        return getBoolean(DB_PILOT_KEY, DEFAULT_DB_PILOT);
    }

    private int getInt(String key, int defaultValue) {
        int value = defaultValue;

        if (containsKey(key)) {
            Configuration configuration = configurationStorage.read();
            Map<String, String> map = configuration.getMap();
            // A non-numeric value makes Integer.valueOf throw NumberFormatException.
            value = Integer.valueOf(map.get(key));
        }

        return value;
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;

        if (containsKey(key)) {
            Configuration configuration = configurationStorage.read();
            Map<String, String> map = configuration.getMap();
            // Boolean.valueOf yields true only for "true", ignoring case, so "1" or "yes" read as
            // false.
            value = Boolean.valueOf(map.get(key));
        }

        return value;
    }

    private boolean containsKey(String key) {
        boolean used;

        Configuration configuration = configurationStorage.read();
        // A null configuration counts as every key missing, so each getter returns its default.
        if (configuration == null) {
            used = false;
        } else {
            Map<String, String> map = configuration.getMap();
            used = map.containsKey(key);
        }

        return used;
    }

}

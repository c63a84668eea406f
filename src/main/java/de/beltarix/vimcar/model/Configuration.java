/*
 * Wraps one string-to-string map on top of Entity. Values are not parsed or checked here, so
 * readers convert them.
 */
package de.beltarix.vimcar.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration of the account, as text values by key (e.g. odometerReadingInquiryDays).
 * Numbers and flags are stored as their text ("200", "true").
 */
public class Configuration extends Entity {

    /**
     * Starts empty, never null unless set to null.
     */
    private Map<String, String> map;

    public Configuration() {
        super();
        map = new HashMap<>();
    }

    /**
     * Returns the live map, so changes made to it change this object.
     */
    public Map<String, String> getMap() {
        return map;
    }

    /**
     * Stores the given map itself, not a copy, and accepts null, after which getMap returns null.
     */
    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}

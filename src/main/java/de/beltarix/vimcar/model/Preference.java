/*
 * Wraps one string-to-string map on top of Entity, in the same shape as Configuration. Values are
 * kept as given and parsed by whoever reads them.
 */
package de.beltarix.vimcar.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings the user chooses, as text values by key (e.g. address_snapping).
 * Numbers and flags are stored as their text ("200", "true").
 */
public class Preference extends Entity {

    /**
     * Starts empty, never null unless set to null.
     */
    private Map<String, String> map;

    public Preference() {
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
     * Keeps a reference to the given map, not a copy. Null is accepted and is then returned by
     * getMap.
     */
    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}

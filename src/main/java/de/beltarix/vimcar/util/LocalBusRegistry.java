/*
 * A static map from bus id to LocalBus, so code that holds only an id can find the bus. getBus
 * returns null for unknown or unregistered ids. Registering the same bus twice simply replaces the
 * entry.
 */
package de.beltarix.vimcar.util;

import java.util.HashMap;
import java.util.Map;

public class LocalBusRegistry {

    private static final Map<Integer, LocalBus> registry = new HashMap<>();

    public static void registerBus(LocalBus localBus) {
        registry.put(localBus.getId(), localBus);
    }

    public static void unregisterBus(LocalBus localBus) {
        registry.remove(localBus.getId());
    }

    public static LocalBus getBus(int busId) {
        return registry.get(busId);
    }

}

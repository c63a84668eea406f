/*
 * Rebuilds a repository's logbook from local trips: every stored trip is read, turned into one
 * logbook, and that logbook replaces the repository's current one whole.
 */
package de.beltarix.vimcar.localstorage.impl;

import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.localstorage.TripsStorage;
import de.beltarix.vimcar.model.Logbook;
import de.beltarix.vimcar.model.LogbookFactory;
import de.beltarix.vimcar.model.Trip;

import java.util.List;

public class LogbookRepositories {

    /**
     * Static-only holder; throwing here stops even reflective construction.
     */
    private LogbookRepositories() {
        throw new AssertionError("No instances.");
    }

    public static void sync(LogbookRepository repository, TripsStorage storage) {
        List<Trip> localTrips = storage.readAll();
        Logbook logbook = LogbookFactory.createFrom(localTrips);
        repository.replaceLogbook(logbook);
    }
}

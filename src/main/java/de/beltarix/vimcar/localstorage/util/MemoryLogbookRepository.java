/*
 * Keeps the current logbook in memory in a BehaviorSubject that is seeded once at construction
 * from all trips the given storage returns. Subscribers to get receive the latest logbook and
 * every later one passed to replaceLogbook.
 */
package de.beltarix.vimcar.localstorage.util;

import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.localstorage.TripsStorage;
import de.beltarix.vimcar.model.Logbook;
import de.beltarix.vimcar.model.LogbookFactory;
import de.beltarix.vimcar.model.Trip;

import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class MemoryLogbookRepository implements LogbookRepository {
    private final BehaviorSubject<Logbook> logbook;

    public MemoryLogbookRepository(TripsStorage tripsStorage) {
        // Storage is read only here, so later changes reach subscribers only through
        // replaceLogbook.
        List<Trip> trips = tripsStorage.readAll();
        logbook = BehaviorSubject.create(LogbookFactory.createFrom(trips));
    }

    @Override
    public Observable<Logbook> get() {
        return logbook;
    }

    @Override
    public Logbook getBlocking() {
        // Returns at once because the subject was created with an initial value, so first() yields
        // the current logbook.
        return get().toBlocking().first();
    }

    @Override
    public void replaceLogbook(Logbook newLogbook) {
        logbook.onNext(newLogbook);
    }
}

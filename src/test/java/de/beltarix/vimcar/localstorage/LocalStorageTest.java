/*
 * Writes a trip, a car, a profile and a reason through one file-based storage, then builds new
 * storages over the same application context. It checks that the values come back from the files
 * alone and that zapAllData empties them. Each storage gets its own mapper from
 * ObjectMapperFactory, so nothing carries over in memory between them.
 */
package de.beltarix.vimcar.localstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.beltarix.vimcar.localstorage.impl.filebased.FilebasedLocalStorage;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.Reason;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.serverconnector.impl.ObjectMapperFactory;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app stores is read back after a restart (a new storage over the same files) through the shared mapper. */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    @Test
    public void storedEntitiesAreReadBackAfterRestartUntilZapped() {
        Context context = RuntimeEnvironment.getApplication();
        LocalStorage storage = new FilebasedLocalStorage(context, ObjectMapperFactory.createMapper());
        Address work = new Address(null, "Friedrichstraße 68", "10117", "Berlin", "Deutschland");
        Trip trip = new Trip();
        trip.setServerId(3001);
        trip.setStartTimestamp(new DateTime(2026, 12, 14, 8, 5, DateTimeZone.forID("Europe/Berlin")));
        trip.setEndAddress(work);
        trip.setCategory(Trip.TripCategory.COMMUTE);
        // Each entity kind is written through its own accessor: trips and cars by server id, a
        // single profile, and reasons as a list.
        storage.trips().create(trip);
        Car car = new Car();
        car.setServerId(2001);
        car.grantConfiguration(Car.CarConfiguration.gpsdisabled);
        storage.cars().create(car);
        Profile profile = new Profile();
        profile.setBusinessAddress(work);
        storage.profile().create(profile);
        storage.reasons().create(new Reason("Kundentermin"));

        // A second storage over the same context sees only what the first wrote to its files.
        LocalStorage restarted = new FilebasedLocalStorage(context, ObjectMapperFactory.createMapper());

        Trip read = restarted.trips().read(3001);
        // Compared as millis, because Joda's DateTime equality also compares the zone and
        // chronology, which need not come back the same.
        assertEquals(trip.getStartTimestamp().getMillis(), read.getStartTimestamp().getMillis());
        assertEquals(work, read.getEndAddress());
        assertEquals(Trip.TripCategory.COMMUTE, read.getCategory());
        // The granted configuration survives as a member of the car's configurations.
        assertTrue(restarted.cars().read(2001).getConfigurations().contains(Car.CarConfiguration.gpsdisabled));
        assertEquals(work, restarted.profile().read().getBusinessAddress());
        assertEquals("Kundentermin", restarted.reasons().readAll().get(0).getName());

        // zapAllData clears the stored data, so a third storage finds no trips, no cars and a null
        // profile.
        restarted.zapAllData();

        LocalStorage afterLogout = new FilebasedLocalStorage(context, ObjectMapperFactory.createMapper());
        assertEquals(0, afterLogout.trips().size());
        assertEquals(0, afterLogout.cars().size());
        assertNull(afterLogout.profile().read());
    }
}

/*
 * Checks how synced trips get their end addresses. Each test adds one trip to the onboarded
 * account on the server, signs in, waits for the first sync and reads the trip list's texts. The
 * newest trip's first four texts are start time, start address, end time and end address, so the
 * tests read them by index. The third test points the geocoding lookup at a port where nothing
 * answers, then puts the old property value back, because system properties outlive a test.
 */
package de.beltarix.connector.google.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.beltarix.vimcar.TestApp;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A trip the plug recorded without addresses gets its end address from its coordinates. */
@RunWith(RobolectricTestRunner.class)
public class TripAddressUpdaterTest {

    @Before
    public void setUp() {
        // Resets the server data so that trips recorded by an earlier test do not shift the list
        // indexes read below.
        TestApp.reset();
    }

    @Test
    public void syncFillsTheMissingEndAddressByReverseGeocoding() {
        // Only coordinates are sent and there is no endAddress field, so the end address has to
        // come from the sync.
        TestApp.recordTrip(
                "{\"startTimestamp\": \"@-1d 20:00\", \"endTimestamp\": \"@-1d 20:12\","
                + " \"startCoordinates\": {\"latitude\": 52.52908, \"longitude\": 13.40098},"
                + " \"endCoordinates\": {\"latitude\": 52.5221, \"longitude\": 13.4130},"
                + " \"odometerAtStartInMeter\": 45387100, \"distanceInMeter\": 1500}");

        // Takes the newest trip's four texts in order: start time, start address, end time, end
        // address. It throws if fewer than four texts are shown.
        List<String> newestTrip = TestApp.texts(TestApp.signIn()).subList(0, 4);

        assertEquals(List.of("20:00", "Torstraße 110, Berlin", "20:12", "Alexanderplatz 1, Berlin"), newestTrip);
    }

    @Test
    public void anUnnamedRoadIsDroppedAndThePlaceNameKept() {
        TestApp.recordTrip(
                "{\"startTimestamp\": \"@-1d 20:00\", \"endTimestamp\": \"@-1d 20:40\","
                + " \"endCoordinates\": {\"latitude\": 52.3906, \"longitude\": 13.0645},"
                + " \"endAddress\": {\"venueName\": \"Waldparkplatz\", \"streetName\": \"Unnamed Rd\","
                + " \"postalCode\": \"14469\", \"city\": \"Potsdam\", \"country\": \"Deutschland\"},"
                + " \"odometerAtStartInMeter\": 45387100, \"distanceInMeter\": 30000}");

        // Index 3 is the newest trip's end address. The unnamed road is left out, the venue name
        // is kept, and the postal code follows the city.
        assertEquals("Waldparkplatz, Potsdam 14469", TestApp.texts(TestApp.signIn()).get(3));
    }

    @Test
    public void aTripWhoseAddressCannotBeLookedUpIsStoredWithTheOthers() {
        TestApp.recordTrip(
                "{\"startTimestamp\": \"@-1d 20:00\", \"endTimestamp\": \"@-1d 20:12\","
                + " \"endCoordinates\": {\"latitude\": 52.5221, \"longitude\": 13.4130},"
                + " \"odometerAtStartInMeter\": 45387100, \"distanceInMeter\": 1500}");
        String geocoder = System.getProperty("server.geocode");
        // With this address the reverse lookup cannot succeed during the sync.
        System.setProperty("server.geocode", "http://127.0.0.1:1/maps/api");   // nothing answers there
        try {
            List<String> texts = TestApp.texts(TestApp.signIn());

            // Index 2 is the newest trip's end time, so the trip is listed even though its address
            // lookup failed.
            assertEquals("20:12", texts.get(2));
            assertTrue(texts.contains("Torstraße 110, Berlin"));   // the trips before it
        } finally {
            // Restores the previous value so that later tests in the same JVM use the configured
            // geocoding server again.
            System.setProperty("server.geocode", geocoder);
        }
    }
}

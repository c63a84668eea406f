/*
 * Drives the trip detail screen under Robolectric against stub servers and checks both what the
 * screen shows and what reaches the server's trip payloads. Each test starts from a reset TestApp,
 * signs in to get the trip list, opens a trip by id, and acts on views found by id or visible
 * text. It then idles or polls so queued work runs before asserting. Server state is read back
 * through serverTrip, and the map helper pulls the GoogleMap out of nested fragments. categorise
 * plays out the list being covered by the detail screen, so the category result reaches the list
 * the way it would on a device.
 */
package de.beltarix.vimcar.trip.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.vimcar.spots.R;

import de.beltarix.connector.google.AddressDTO;
import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.address.search.SearchAddressActivity;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.TripsStorage;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.trip.editcategory.EditCommuteTripActivity;
import de.beltarix.vimcar.trip.editcategory.TripEditActivity;
import de.beltarix.vimcar.trip.overview.TripOverviewActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** The trip screen opened from the list: map, category, addresses, destination by marker. */
@RunWith(RobolectricTestRunner.class)
public class TripDetailTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from TestApp's reset state and not from
        // whatever the previous test left.
        TestApp.reset();
    }

    @Test
    public void privateCategoryIsSentWhenTheUndoBarGoes() {
        TripOverviewActivity tripList = TestApp.signIn();
        TripDetailActivity detail = TestApp.openTrip(tripList, 3013);
        GoogleMap map = map(detail);
        assertEquals(2, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());

        categorise(tripList, detail, "Privatfahrt");

        assertTrue(TestApp.texts(tripList).contains("Fahrt als Privatfahrt kategorisiert"));
        // Right after the pick the server still holds NEW because the change waits while the undo
        // bar shows. Only once 5000 ms of simulated time have passed does PRIVATE arrive.
        assertEquals("NEW", serverTrip(3013).path("category").asText());
        TestApp.idleFor(5000);
        // Polls instead of asserting once, since the upload can still be in flight after the clock
        // advance.
        TestApp.waitFor(() -> serverTrip(3013).path("category").asText().equals("PRIVATE"));
    }

    @Test
    public void undoRevertsTheCategoryAndSendsNothing() {
        TripOverviewActivity tripList = TestApp.signIn();
        categorise(tripList, TestApp.openTrip(tripList, 3012), "Arbeitsweg");

        // Undo is clicked on the list inside the 5 s window. The local trip returns to NEW, the
        // server keeps NEW, and the change log still has its single entry, so nothing was sent.
        TestApp.withText(tripList, "Rückgängig").performClick();
        TestApp.idleFor(5000);

        assertEquals(Trip.TripCategory.NEW, DI.from(tripList).localStorage().trips().read(3012).getCategory());
        assertEquals("NEW", serverTrip(3012).path("category").asText());
        assertEquals(1, serverTrip(3012).path("tripChangeLogs").size());
    }

    @Test
    public void categorisedTripsShowTheirCategoryWithItsEditor() {
        TripOverviewActivity tripList = TestApp.signIn();
        TripDetailActivity business = TestApp.openTrip(tripList, 3003);
        // Trip 3003 is already categorised, so its details text leads to the edit screen;
        // nextStarted only reads the queued intent and does not launch it.
        business.findViewById(R.id.text_details).performClick();
        assertEquals(TripEditActivity.class.getName(), nextStarted());

        TripDetailActivity privateTrip = TestApp.openTrip(tripList, 3005);
        TestApp.withText(privateTrip, "Kommentar hinzufügen").performClick();
        assertEquals(EditCommuteTripActivity.class.getName(), nextStarted());
        // On trip 3005, "Kategorie ändern" brings the category choices back, and both other
        // categories must be listed.
        TestApp.withText(privateTrip, "Kategorie ändern").performClick();
        TestApp.idle();
        assertTrue(TestApp.texts(privateTrip).containsAll(Arrays.asList("Dienstfahrt", "Arbeitsweg")));
    }

    @Test
    public void categoryChangedWhileTheTripIsLeftShowsItsOwnBarOnReturn() {
        TripOverviewActivity tripList = TestApp.signIn();
        // Built with its own ActivityController instead of openTrip, so the test can pause and
        // resume this one screen.
        ActivityController<TripDetailActivity> business = Robolectric.buildActivity(TripDetailActivity.class,
                new Intent(tripList, TripDetailActivity.class).putExtra("tripId", 3003L)).setup();
        TestApp.idle();
        // Changes trip 3003 to PRIVATE straight in local storage while the screen stays open, as
        // if it had been categorised elsewhere.
        TripsStorage trips = DI.from(tripList).localStorage().trips();
        Trip trip = trips.read(3003);
        trip.setCategory(Trip.TripCategory.PRIVATE);
        trips.update(trip);

        // The pause/resume cycle makes the screen re-read the trip: the business details view
        // disappears and the comment view of a non-business trip appears.
        business.pause().resume();
        TestApp.idle();
        assertNull(business.get().findViewById(R.id.text_details));
        assertNotNull(business.get().findViewById(R.id.text_comment));
    }

    @Test
    public void chosenEndAddressUpdatesTheTripAndTheNextStart() {
        TripDetailActivity detail = TestApp.openTrip(TestApp.signIn(), 3012);

        detail.findViewById(R.id.endAddress).performClick();
        // Peeked, not taken, so nextStarted can still consume it and the same intent can be handed
        // back as the request in receiveResult.
        Intent search = shadowOf(TestApp.application()).peekNextStartedActivity();
        assertEquals(SearchAddressActivity.class.getName(), nextStarted());
        // What the search screen answers when an address is picked.
        Intent picked = new Intent().putExtra("address", AddressDTO.from(
                new Address(null, "Leipziger Straße 50", "10117", "Berlin", "Deutschland"),
                new WorldCoordinates(52.5105, 13.39)));
        // Delivers the picked address as if the search screen had returned RESULT_OK.
        shadowOf(detail).receiveResult(search, Activity.RESULT_OK, picked);

        // Setting 3012's end also moves the start of the following trip 3013. The test waits for
        // that update first, then checks that both trips carry latitude 52.5105 and that the
        // screen shows "street, city".
        TestApp.waitFor(() -> serverTrip(3013).path("startAddress").path("streetName").asText()
                .equals("Leipziger Straße 50"));
        assertEquals("Leipziger Straße 50", serverTrip(3012).path("endAddress").path("streetName").asText());
        assertEquals(52.5105, serverTrip(3012).path("endCoordinates").path("latitude").asDouble(), 0);
        assertEquals(52.5105, serverTrip(3013).path("startCoordinates").path("latitude").asDouble(), 0);
        assertTrue(TestApp.texts(detail).contains("Leipziger Straße 50, Berlin"));
    }

    @Test
    public void contactMarkerOffersToChangeTheDestination() {
        // Categorised elsewhere, so the app leaves its end where it is: 60 m from Anna Schmidt.
        long id = TestApp.recordTrip("{\"startTimestamp\": \"@-1d 20:00\", \"endTimestamp\": \"@-1d 20:20\","
                + " \"distanceInMeter\": 3500, \"category\": \"PRIVATE\","
                + " \"startCoordinates\": {\"latitude\": 52.52908, \"longitude\": 13.40098},"
                + " \"endCoordinates\": {\"latitude\": 52.5100, \"longitude\": 13.3765},"
                + " \"endAddress\": {\"streetName\": \"Leipziger Platz 12\", \"postalCode\": \"10117\","
                + " \"city\": \"Berlin\", \"country\": \"Deutschland\"}}");
        TripDetailActivity detail = TestApp.openTrip(TestApp.signIn(), id);
        GoogleMap map = map(detail);
        Marker contact = null;
        // Keeps the last marker whose title matches, so contact stays null only if no marker
        // carries the contact's name.
        for (Marker marker : map.getMarkers()) {
            contact = "Anna Schmidt".equals(marker.getTitle()) ? marker : contact;
        }
        assertEquals(3, map.getMarkers().size());

        // Clicking the contact marker proposes the contact's address as the destination. Accepting
        // it writes that address as the trip's end, and the longitude is compared with a delta of
        // 0.
        map.clickMarker(contact);
        TestApp.idle();
        assertTrue(TestApp.texts(detail).contains("Potsdamer Platz 1, Berlin"));
        detail.findViewById(R.id.buttonAccept).performClick();

        TestApp.waitFor(() -> serverTrip(id).path("endAddress").path("streetName").asText().equals("Potsdamer Platz 1"));
        assertEquals(13.37601, serverTrip(id).path("endCoordinates").path("longitude").asDouble(), 0);
    }

    @Test
    public void tooOldTripsWithoutTripEditorAndOfflineEditsAreRefused() {
        // Recorded ten days back, so it falls outside the window in which trips stay editable
        // without extra rights.
        long old = TestApp.recordTrip("{\"startTimestamp\": \"@-10d 08:00\", \"endTimestamp\": \"@-10d 08:20\","
                + " \"distanceInMeter\": 3500,"
                + " \"startCoordinates\": {\"latitude\": 52.53861, \"longitude\": 13.4124},"
                + " \"endCoordinates\": {\"latitude\": 52.50963, \"longitude\": 13.38954}}");
        TripOverviewActivity tripList = TestApp.signIn();
        LocalStorage storage = DI.from(tripList).localStorage();
        Subscription subscription = storage.subscription().read();
        // Without tripeditor the old trip refuses both a category pick and an address tap with the
        // too-old toast. The screen stays open and no other activity is queued.
        subscription.getPermissions().remove(Subscription.Permission.tripeditor);
        storage.subscription().update(subscription);

        TripDetailActivity detail = TestApp.openTrip(tripList, old);
        TestApp.withText(detail, "Privatfahrt").performClick();
        assertEquals(detail.getString(R.string.i18n_pile_message_trip_is_too_old), ShadowToast.getTextOfLatestToast());
        // Clears the last toast so the next assertion cannot pass on the toast from the category
        // click.
        ShadowToast.reset();
        detail.findViewById(R.id.endAddress).performClick();
        assertEquals(detail.getString(R.string.i18n_pile_message_trip_is_too_old), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertNull(shadowOf(TestApp.application()).getNextStartedActivity());

        // A recent trip stays editable without the permission, but not offline.
        shadowOf((ConnectivityManager) TestApp.application().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // With no active network, reopening recent trip 3012 shows the no-connection title, and a
        // category pick gives the no-internet toast instead of closing the screen.
        detail = TestApp.openTrip(tripList, 3012);
        assertTrue(TestApp.texts(detail).contains(detail.getString(R.string.i18n_trip_map_no_connection_title)));
        TestApp.withText(detail, "Privatfahrt").performClick();
        assertEquals(detail.getString(R.string.i18n_message_no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void addressesAreNeededForCommuteAndBusinessAndOnlyTheFirstTripsStartChanges() {
        // This trip has neither coordinates nor addresses and is recorded eight days back.
        long first = TestApp.recordTrip("{\"startTimestamp\": \"@-8d 08:00\", \"endTimestamp\": \"@-8d 08:20\","
                + " \"distanceInMeter\": 3500}");
        TripOverviewActivity tripList = TestApp.signIn();
        // Tapping 3012's start address queues nothing, while business on 3011 opens the edit
        // screen.
        TestApp.openTrip(tripList, 3012).findViewById(R.id.startAddress).performClick();
        assertNull(shadowOf(TestApp.application()).getNextStartedActivity());
        TestApp.withText(TestApp.openTrip(tripList, 3011), "Dienstfahrt").performClick();
        assertEquals(TripEditActivity.class.getName(), nextStarted());

        TripDetailActivity detail = TestApp.openTrip(tripList, first);
        // The trip without GPS shows the no-GPS title. Commute and business are both refused with
        // the no-addresses toast, and no screen is queued.
        assertTrue(TestApp.texts(detail).contains(detail.getString(R.string.i18n_trip_map_no_gps_info_title)));
        String noAddresses = detail.getString(R.string.i18n_validator_no_addresses_specified);
        TestApp.withText(detail, "Arbeitsweg").performClick();
        assertEquals(noAddresses, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        TestApp.withText(detail, "Dienstfahrt").performClick();
        assertEquals(noAddresses, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(TestApp.application()).getNextStartedActivity());

        // Per the test's name, this trip's start is the one allowed to change, so tapping it opens
        // the address search.
        detail.findViewById(R.id.startAddress).performClick();
        assertEquals(SearchAddressActivity.class.getName(), nextStarted());
    }

    /** Picks a category on the trip screen, which covers the list until it answers. */
    private static void categorise(TripOverviewActivity tripList, TripDetailActivity detail, String category) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The list is paused and stopped first, because the detail screen covers it until the
        // category is picked.
        instrumentation.callActivityOnPause(tripList);
        instrumentation.callActivityOnStop(tripList);
        TestApp.withText(detail, category).performClick();
        TestApp.idle();
        // Picking a category must finish the detail screen; its result code and intent are then
        // handed to the list, with the detail's launch intent as the request.
        assertTrue(detail.isFinishing());
        shadowOf(tripList).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(),
                shadowOf(detail).getResultIntent());
        // Restart, start and resume bring the list back to the front so its undo bar and toast can
        // be checked once the looper is idle.
        instrumentation.callActivityOnRestart(tripList);
        instrumentation.callActivityOnStart(tripList);
        instrumentation.callActivityOnResume(tripList);
        TestApp.idle();
    }

    /** The class of the screen the app asked to open next (which is not opened). */
    private static String nextStarted() {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next
        // started screen; it needs one to have been queued.
        return shadowOf(TestApp.application()).getNextStartedActivity().getComponent().getClassName();
    }

    private static GoogleMap map(TripDetailActivity detail) {
        // The map fragment lives in the child fragment manager of the trip map fragment, not in
        // the activity's own manager.
        SupportMapFragment mapFragment = (SupportMapFragment) detail.getSupportFragmentManager()
                .findFragmentById(R.id.trip_map_fragment).getChildFragmentManager()
                .findFragmentById(R.id.fragment_placeholder_map);
        // A one-element array lets the lambda store the map. The method returns whatever the
        // callback stored by the time getMapAsync returns, or null if it had not run.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(ready -> map[0] = ready);
        return map[0];
    }

    private static JsonNode serverTrip(long id) {
        // Scans the stub account's trip entities, returns the matching payload, and fails the test
        // if the id is absent. Missing fields read through path() yield empty text, so waitFor
        // conditions don't throw.
        for (ObjectNode trip : StubServers.account().entities(TestApp.EMAIL, "trip")) {
            if (trip.get("id").asLong() == id) {
                return trip.get("payload");
            }
        }
        throw new AssertionError("no trip " + id);
    }
}

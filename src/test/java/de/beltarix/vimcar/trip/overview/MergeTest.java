/*
 * Tests merging and unmerging trips in the trip list's action mode against the stub account
 * server. Trips are selected through the ListView wrapped by the sticky-headers list: a long click
 * on the first id starts the action mode and item clicks add the rest. List positions are found by
 * matching adapter item ids. Results are judged by the toast text, by server trip ids compared
 * before and after, and by the ids the adapter lists. Rejected selections must also leave the
 * vibrator running.
 */
package de.beltarix.vimcar.trip.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vimcar.spots.R;

import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.localstorage.SubscriptionStorage;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.model.Trip;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.StubServers;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

/** Trips merged and unmerged in the trip list's action mode. */
@RunWith(RobolectricTestRunner.class)
public class MergeTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void mergedTripsBecomeOneGroupWithTheChosenDetails() {
        TripOverviewActivity tripList = tripList();
        // Taken before the merge so newTripId can find the single group the merge creates.
        List<Long> before = serverTripIds();

        TestApp.withText(tripList, "Zusammenführen").performClick();   // the list's menu starts the selection
        TestApp.idle();
        click(tripList, 3004);   // business, Jonas Weber
        click(tripList, 3005);   // private
        TestApp.withText(tripList, "Zusammenführen").performClick();   // the action mode's item
        TestApp.idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) chooser.findViewById(android.R.id.list);
        assertEquals(2, choices.getCount());
        choices.performItemClick(null, 0, 0);   // "Dienstfahrt" with its details
        // The merge finishes asynchronously, so the test waits for any toast before reading its
        // text.
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Die Fahrten wurden zusammengeführt.", ShadowToast.getTextOfLatestToast());
        // Fails unless exactly one new trip id appeared on the server.
        long groupId = newTripId(before);
        ObjectNode group = trip(groupId);
        assertEquals(2, group.path("payload").path("mergedTripCount").asInt());
        assertEquals("BUSINESS", group.path("payload").path("category").asText());
        assertEquals("Jonas Weber", group.path("payload").path("contactName").asText());
        assertEquals("Kurfürstendamm 21", group.path("payload").path("endAddress").path("streetName").asText());
        // Neither source trip remains on the server or in the list, and the stored group is
        // BUSINESS.
        assertFalse(serverTripIds().contains(3004L) || serverTripIds().contains(3005L));
        List<Long> listed = listedTripIds(tripList);
        assertTrue(listed.contains(groupId));
        assertFalse(listed.contains(3004L) || listed.contains(3005L));
        assertEquals(Trip.TripCategory.BUSINESS,
                DI.from(tripList).localStorage().trips().read(groupId).getCategory());

        // A categorised group is not split again.
        select(tripList, groupId);
        // Unmerging the categorised group is refused at once with a toast, so no waiting is
        // needed.
        TestApp.withText(tripList, "Trennen").performClick();
        assertEquals("Bereits kategorisierte Fahrten können nicht getrennt werden.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooserOpenWhileTheListTurnsClosesWithoutMerging() {
        TripOverviewActivity tripList = tripList();
        // Starts the action mode by long click, unlike the menu route in the first test, and opens
        // the chooser.
        select(tripList, 3004, 3005);
        TestApp.withText(tripList, "Zusammenführen").performClick();
        TestApp.idle();

        // Recreating the activity while the chooser is open must not restore the
        // "chooseMergeDetail" fragment, and both trips stay on the server.
        tripList = TestApp.recreate(tripList);
        assertNull(tripList.getSupportFragmentManager().findFragmentByTag("chooseMergeDetail"));
        assertTrue(serverTripIds().contains(3004L) && serverTripIds().contains(3005L));
    }

    @Test
    public void unmergedGroupGivesItsPartsBack() {
        TripOverviewActivity tripList = tripList();

        // Trip 3010 is a group; after the split it is gone, and its parts 3008 and 3009 are on the
        // server and in the list.
        select(tripList, 3010);
        TestApp.withText(tripList, "Trennen").performClick();
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Die Fahrt wurde getrennt.", ShadowToast.getTextOfLatestToast());
        assertFalse(serverTripIds().contains(3010L));
        assertTrue(serverTripIds().contains(3008L) && serverTripIds().contains(3009L));
        List<Long> listed = listedTripIds(tripList);
        assertFalse(listed.contains(3010L));
        assertTrue(listed.contains(3008L) && listed.contains(3009L));
    }

    @Test
    public void rejectedSelectionsVibrateAndShowTheirMessages() {
        // A trip recorded without GPS: no coordinates, no addresses, before the commute 3001.
        ObjectNode noGps = new ObjectMapper().createObjectNode()
                .put("startTimestamp", "@-6d 07:00").put("endTimestamp", "@-6d 07:20").put("distanceInMeter", 4000);
        // Recorded directly on the stub server, so it exists before sign-in loads the list.
        long noGpsId = StubServers.account().recordTrip(TestApp.EMAIL, noGps).path("id").asLong();
        TripOverviewActivity tripList = tripList();

        // Each case picks one rule: a single trip, a too-long result, non-consecutive trips, and a
        // trip with incomplete addresses.
        assertRejected(tripList, "Bitte wählen Sie mindestens zwei Fahrten aus.", 3011);
        assertRejected(tripList, "Die zusammengeführte Fahrt wäre zu lang.", 3011, 3013);
        assertRejected(tripList, "Nur direkt aufeinanderfolgende Fahrten können zusammengeführt werden.", 3004, 3006);
        assertRejected(tripList, "Die Fahrten können nicht zusammengeführt werden, weil eine Adresse unvollständig ist.",
                noGpsId, 3001);
        // The total of 12, which includes the no-GPS trip, shows that no rejected attempt added or
        // removed server trips.
        assertEquals(12, serverTripIds().size());
    }

    @Test
    public void tripsOutsideTheEditableWindowNeedTheTripEditorPermission() {
        long[] old = new long[3];
        for (int i = 0; i < 3; i++) {
            // The start hours are built as "0" + (7 + i): for i = 0 this gives "07:00", and for i
            // = 2 it gives "09:00". This yields three consecutive 20-minute trips nine days back.
            old[i] = StubServers.account().recordTrip(TestApp.EMAIL, new ObjectMapper().createObjectNode()
                    .put("startTimestamp", "@-9d 0" + (7 + i) + ":00").put("endTimestamp", "@-9d 0" + (7 + i) + ":20")
                    .put("distanceInMeter", 3000)).path("id").asLong();
        }
        TripOverviewActivity tripList = tripList();

        // With tripeditor, old trips merge and unmerge (the group is the logbook's first trip).
        long groupId = merge(tripList, old[0], old[1]);
        // After the split the test waits until old[0] is listed again, then merges once more to
        // get a group for the check without the permission.
        select(tripList, groupId);
        TestApp.withText(tripList, "Trennen").performClick();
        TestApp.waitFor(() -> listedTripIds(tripList).contains(old[0]));
        assertEquals("Die Fahrt wurde getrennt.", ShadowToast.getTextOfLatestToast());
        long oldGroupId = merge(tripList, old[0], old[1]);

        SubscriptionStorage subscriptions = DI.from(tripList).localStorage().subscription();
        Subscription subscription = subscriptions.read();
        // Once tripeditor is revoked, both the split and a merge of the old group with the third
        // old trip are refused with the seven-days text, and the server keeps both trips.
        subscription.revokePermission(Subscription.Permission.tripeditor);
        subscriptions.update(subscription);
        String tooOld = "Fahrten, die älter als 7 Tage sind, können nicht mehr zusammengeführt oder getrennt werden.";
        select(tripList, oldGroupId);
        TestApp.withText(tripList, "Trennen").performClick();
        assertEquals(tooOld, ShadowToast.getTextOfLatestToast());
        assertRejected(tripList, tooOld, oldGroupId, old[2]);
        assertTrue(serverTripIds().contains(oldGroupId) && serverTripIds().contains(old[2]));
    }

    /** Merges trips of one choice; returns the group's id. */
    private static long merge(TripOverviewActivity tripList, long... tripIds) {
        List<Long> before = serverTripIds();
        // Clears the last toast so waitFor waits for this merge's toast, not an earlier one.
        ShadowToast.reset();
        select(tripList, tripIds);
        TestApp.withText(tripList, "Zusammenführen").performClick();
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Die Fahrten wurden zusammengeführt.", ShadowToast.getTextOfLatestToast());
        return newTripId(before);
    }

    /** The trip list after sign-in, once its first automatic refresh is over. */
    private static TripOverviewActivity tripList() {
        TripOverviewActivity tripList = TestApp.signIn();
        PullToRefreshLayout refresh = (PullToRefreshLayout) tripList.findViewById(R.id.ptr_layout);
        // Waits until the first refresh has stopped so the listed trips are stable before any
        // selection.
        TestApp.waitFor(() -> !refresh.isRefreshing());
        return tripList;
    }

    private static void assertRejected(TripOverviewActivity tripList, String message, long... tripIds) {
        Vibrator vibrator = (Vibrator) tripList.getSystemService(Context.VIBRATOR_SERVICE);
        TestApp.idleFor(300);   // the last vibration is over
        select(tripList, tripIds);
        TestApp.withText(tripList, "Zusammenführen").performClick();
        TestApp.idle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // After the 300 ms pause, a running vibrator can only come from this rejection.
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    /** A long click on the first trip opens the action mode, clicks add the others. */
    private static void select(TripOverviewActivity tripList, long... tripIds) {
        ListView list = list(tripList);
        // Calls the long-click listener directly with a null view, passing the trip's adapter
        // position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, tripIds[0]), tripIds[0]);
        TestApp.idle();
        for (int i = 1; i < tripIds.length; i++) {
            click(tripList, tripIds[i]);
        }
    }

    private static void click(TripOverviewActivity tripList, long tripId) {
        ListView list = list(tripList);
        list.performItemClick(null, position(list, tripId), tripId);
        TestApp.idle();
    }

    private static ListView list(TripOverviewActivity tripList) {
        return ((StickyListHeadersListView) tripList.findViewById(R.id.list_trip_days)).getWrappedList();
    }

    private static int position(ListView list, long tripId) {
        // The long argument is boxed to Long, so indexOf matches adapter ids by value; an id that
        // is not listed fails with its own message.
        int position = listedTripIds(list).indexOf(tripId);
        assertTrue("trip " + tripId + " not listed", position >= 0);
        return position;
    }

    private static List<Long> listedTripIds(TripOverviewActivity tripList) {
        return listedTripIds(list(tripList));
    }

    private static List<Long> listedTripIds(ListView list) {
        List<Long> ids = new ArrayList<>();
        // Reads every adapter item id, including rows that are not on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(list.getAdapter().getItemId(i));
        }
        return ids;
    }

    private static List<Long> serverTripIds() {
        List<Long> ids = new ArrayList<>();
        for (ObjectNode trip : StubServers.account().entities(TestApp.EMAIL, "trip")) {
            ids.add(trip.path("id").asLong());
        }
        return ids;
    }

    private static long newTripId(List<Long> before) {
        List<Long> ids = serverTripIds();
        // Removing the earlier ids leaves only the trips created since, and exactly one is
        // required.
        ids.removeAll(before);
        assertEquals(1, ids.size());
        return ids.get(0);
    }

    private static ObjectNode trip(long id) {
        // Returns the whole server entity with its id and payload, whereas the detail test's
        // helper returns only the payload.
        for (ObjectNode trip : StubServers.account().entities(TestApp.EMAIL, "trip")) {
            if (trip.path("id").asLong() == id) {
                return trip;
            }
        }
        throw new AssertionError("no trip " + id + " on the server");
    }
}

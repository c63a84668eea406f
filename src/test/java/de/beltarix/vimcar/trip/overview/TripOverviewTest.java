/*
 * Tests the trip overview after sign-in: the list grouped by day, refreshes from the menu and from
 * a simulated pull, loading older pages by scrolling to the end, the odometer prompt, and logout
 * when a refresh finds the account changed. Each test changes the account behind the app's back,
 * either through StubServers.account().recordTrip or through raw HTTP calls in callAccountServer,
 * as another client would. It then triggers the app and waits on toasts or list contents before
 * asserting. tripIds() reads server ids from the sticky list's adapter and skips null items, which
 * are the loading row at the end of a page.
 */
package de.beltarix.vimcar.trip.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vimcar.spots.R;

import de.beltarix.vimcar.BootstrapActivity;
import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.newwelcome.NewWelcomeActivity;
import de.beltarix.vimcar.profile.car.odometer.CarOdometerActivity;
import de.beltarix.vimcar.trip.overview.logbook.TripItemModel;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import stubserver.StubServers;

/** The trip list by day, its refreshes, its pages and the odometer check. */
@RunWith(RobolectricTestRunner.class)
public class TripOverviewTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void menuRefreshBringsANewServerTripIntoTheList() {
        // Sign-in triggers a refresh on resume. The wait below uses the user agent written into
        // the server profile as the sign that this refresh has run.
        TripOverviewActivity tripList = TestApp.signIn();
        // The refresh on resume verified the car, synced and sent the user agent.
        TestApp.waitFor(() -> StubServers.account().entities(TestApp.EMAIL, "profile").get(0)
                .at("/payload/userAgentAndroid/userAgent").asText().equals("o2 Android 2015_09_24_0900_o2_v10"));
        TestApp.waitForSync(tripList);
        // Eleven trips from the reset state, newest first. 3008 and 3009 are missing because they
        // are parts of group 3010, as MergeTest's unmerge shows.
        assertEquals(Arrays.asList(3014L, 3013L, 3012L, 3011L, 3010L, 3006L, 3005L, 3004L, 3003L, 3002L, 3001L),
                tripIds(tripList));
        // Recorded after the sync, so only the menu refresh below can bring it in. "@0d" places it
        // on the current day, which the ", Heute" row title checked below relies on.
        long recorded = StubServers.account().recordTrip(TestApp.EMAIL, trip("@0d 07:00", "@0d 07:20", 5000))
                .get("id").asLong();

        shadowOf(tripList).clickMenuItem(R.id.action_refresh);
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Neue Fahrten wurden geladen.", ShadowToast.getTextOfLatestToast());
        // The new trip heads the list because trips are ordered newest first.
        assertEquals(recorded, (long) tripIds(tripList).get(0));
        list(tripList).setSelection(0); // off touch mode, the list keeps the trip it showed at the top
        // Gives the list time to lay out its rows after setSelection before their texts are
        // collected.
        TestApp.idleFor(100);
        List<String> texts = TestApp.texts(tripList);
        assertTrue(texts.contains("07:20") && texts.contains("Kurfürstendamm 21, Berlin"));
        assertTrue(texts.stream().anyMatch(text -> text.endsWith(", Heute")));
        TestApp.openDrawer(tripList);
        TextView badge = (TextView) tripList.findViewById(R.id.list_drawer).findViewById(R.id.counter);
        // The counter is looked up under the drawer's own view after the drawer is opened.
        assertEquals("6", badge.getText().toString());
    }

    @Test
    public void pullWithNothingNewSaysSo() {
        TripOverviewActivity tripList = TestApp.signIn();
        TestApp.waitForSync(tripList);

        View list = list(tripList);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        // The touch starts 10 px below the list's top, halfway across, in window coordinates from
        // getLocationInWindow.
        float y = at[1] + 10;
        long time = SystemClock.uptimeMillis();
        View window = tripList.getWindow().getDecorView();
        // The events go through the decor view, not the list itself, so the pull-to-refresh layout
        // receives the drag as a user pull: 300 px down over 100 ms.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, y + 300, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y + 300, 0));
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);

        // The sync after sign-in already fetched everything, so the pull finds nothing new.
        assertEquals("Keine neuen Fahrten.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingToTheEndLoadsOlderTripsUntilAPageIsEmpty() {
        TripOverviewActivity tripList = TestApp.signIn();
        TestApp.waitForSync(tripList);
        // The plug sends a trip older than every listed one: only the next page brings it.
        long older = StubServers.account().recordTrip(TestApp.EMAIL, trip("@-9d 07:00", "@-9d 07:20", 5000))
                .get("id").asLong();
        StickyListHeadersListView list = list(tripList);

        list.setSelection(list.getAdapter().getCount() - 1);
        // Scrolling to the last row loads the next page: 11 trips plus the older one make 12.
        TestApp.waitFor(() -> tripIds(tripList).size() == 12);

        assertEquals(older, (long) tripIds(tripList).get(11));
        // 12 trips plus the loading row make 13 adapter rows, because a page that brought a trip
        // may be followed by another.
        assertEquals("the loading row stays after a full page", 13, list.getAdapter().getCount());
        list.setSelection(0);
        TestApp.idle();
        list.setSelection(list.getAdapter().getCount() - 1);
        // The second scroll loads an empty page, after which the loading row goes away, leaving 12
        // rows with only trips.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals(12, tripIds(tripList).size());
    }

    @Test
    public void odometerScreenOpensOncePastTheKilometreThreshold() {
        // 125 km were driven since the last reading; with 4875 km more the difference is 5000 km.
        StubServers.account().recordTrip(TestApp.EMAIL, trip("@-9d 06:00", "@-9d 20:00", 4875000));
        TripOverviewActivity tripList = TestApp.signIn();
        TestApp.waitForSync(tripList);
        // 125 km plus 4875 km reach exactly 5000 km and open nothing. The extra 1 km recorded next
        // brings the total to 5001 km, which opens the screen after the refresh.
        assertNull(shadowOf(TestApp.application()).getNextStartedActivity());
        StubServers.account().recordTrip(TestApp.EMAIL, trip("@0d 07:00", "@0d 07:20", 1000));
        shadowOf(tripList).clickMenuItem(R.id.action_refresh);
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);

        TestApp.launch();
        // The first activity started after launch is skipped; the second must be the odometer
        // screen.
        TestApp.next();

        assertTrue(TestApp.next() instanceof CarOdometerActivity);
    }

    @Test
    public void odometerScreenOpensWhenTheReadingIsOlderThanTheConfiguredDays() throws IOException {
        // The last reading is 20 days old.
        callAccountServer("PUT", "userdata/configuration/2501",
                "{\"payload\":{\"map\":{\"odometerReadingInquiryDays\":\"19\"}}}");

        TestApp.signIn();
        Activity odometer = TestApp.next();

        assertTrue(odometer instanceof CarOdometerActivity);
        assertTrue(TestApp.texts(odometer).contains("Ihr letzter Kilometerstand liegt schon eine Weile zurück. "
                + "Bitte geben Sie den aktuellen Kilometerstand Ihres Fahrzeugs ein."));
    }

    @Test
    public void refreshLogsOutWhenTheSignInServiceNoLongerKnowsTheCar() throws IOException {
        TripOverviewActivity tripList = TestApp.signIn();
        TestApp.waitForSync(tripList);
        // Deleted as another client would do it; the refresh below must notice that it is gone.
        callAccountServer("DELETE", "userdata/entity/2001", null);

        shadowOf(tripList).clickMenuItem(R.id.action_refresh);

        assertTrue(TestApp.next() instanceof BootstrapActivity);
        // The stored user is cleared before the app goes on to the welcome screen.
        assertNull(DI.from(tripList).localStorage().user().read());
        assertTrue(TestApp.next() instanceof NewWelcomeActivity);
    }

    /** What another client of the account does. */
    private static void callAccountServer(String method, String path, String json) throws IOException {
        // The path is appended directly to the property's value, so that base must end with a
        // slash.
        URL url = new URL(System.getProperty("server.account") + path);
        HttpURLConnection call = (HttpURLConnection) url.openConnection();
        call.setRequestMethod(method);
        // Authenticated as the test account with a token issued by the stub account server, as a
        // signed-in client would be.
        call.setRequestProperty("Cookie", "auth_tkt=" + StubServers.account().issueToken(TestApp.EMAIL));
        if (json != null) {
            // Only a call with a body switches on output, so DELETE goes out without one.
            call.setDoOutput(true);
            try (OutputStream body = call.getOutputStream()) {
                body.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the call, and any status other than 200 fails the test.
        assertEquals(200, call.getResponseCode());
    }

    /** A trip as the plug records it, from the Torstraße (where trip 3014 ends) to the Kurfürstendamm. */
    private static ObjectNode trip(String start, String end, long meters) {
        ObjectNode trip = JsonNodeFactory.instance.objectNode();
        // Only the times and the distance vary; every trip built here has the same coordinates and
        // addresses.
        trip.put("startTimestamp", start).put("endTimestamp", end).put("distanceInMeter", meters);
        trip.putObject("startCoordinates").put("latitude", 52.52908).put("longitude", 13.40098);
        trip.putObject("endCoordinates").put("latitude", 52.50302).put("longitude", 13.33195);
        trip.putObject("startAddress").put("streetName", "Torstraße 110").put("postalCode", "10119")
                .put("city", "Berlin").put("country", "Deutschland");
        trip.putObject("endAddress").put("streetName", "Kurfürstendamm 21").put("postalCode", "10719")
                .put("city", "Berlin").put("country", "Deutschland");
        return trip;
    }

    private static StickyListHeadersListView list(Activity tripList) {
        return (StickyListHeadersListView) tripList.findViewById(R.id.list_trip_days);
    }

    /** Server ids of the listed trips, in list order (the loading row left out). */
    private static List<Long> tripIds(Activity tripList) {
        ListAdapter adapter = list(tripList).getAdapter();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null item is the loading row at the end of a page, so it is left out.
            if (adapter.getItem(i) != null) {
                ids.add(((TripItemModel) adapter.getItem(i)).getTrip().getServerId());
            }
        }
        return ids;
    }
}

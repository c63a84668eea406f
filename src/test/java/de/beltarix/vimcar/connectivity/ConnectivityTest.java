/*
 * Checks the "no internet" label against the network state that the test sets. A refresh made
 * while offline only shows a toast and fetches nothing. setConnected imitates a network change: it
 * sets the active network or clears it, sends the connectivity broadcast, and idles so receivers
 * run before the test reads the screen. The trip list, the contacts list and the reasons list are
 * all covered, including screens opened in one state and switched to the other.
 */
package de.beltarix.vimcar.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vimcar.spots.R;

import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.trip.overview.TripOverviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** The no-internet label follows the network, and a refresh offline calls no server. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    /**
     * Serves as both the label text and the toast text.
     */
    private static final String NO_INTERNET = "Keine Internetverbindung.";

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void offlineRefreshSaysNoInternetAndCallsNoServer() {
        TripOverviewActivity tripList = TestApp.signIn();
        // The first sync is allowed to finish before the trip is recorded, so the trip exists only
        // on the server.
        TestApp.waitForSync(tripList);
        ObjectNode trip = JsonNodeFactory.instance.objectNode().put("startTimestamp", "@0d 07:00")
                .put("endTimestamp", "@0d 07:20").put("distanceInMeter", 5000);
        // The trip is stored on the account stub server only; the app can learn of it only by
        // refreshing.
        StubServers.account().recordTrip(TestApp.EMAIL, trip);

        setConnected(false);
        // The label is already shown, because setConnected idles after the broadcast.
        assertTrue(TestApp.texts(tripList).contains(NO_INTERNET));
        shadowOf(tripList).clickMenuItem(R.id.action_refresh);
        TestApp.idle();
        // Offline, the refresh answers with a toast instead of a request.
        assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());

        setConnected(true);
        assertFalse(TestApp.texts(tripList).contains(NO_INTERNET));
        // The trip is still new to the app: the refresh offline fetched nothing.
        shadowOf(tripList).clickMenuItem(R.id.action_refresh);
        // The test waits until the toast changes from the offline message; only then does the
        // loading toast count.
        TestApp.waitFor(() -> !NO_INTERNET.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Neue Fahrten wurden geladen.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactAndReasonListsShowTheLabelWhileOffline() {
        TripOverviewActivity tripList = TestApp.signIn();
        TestApp.waitForSync(tripList);
        setConnected(false);

        // The contacts screen is opened while offline and shows the label from the start.
        Activity contacts = TestApp.drawer(tripList, "Kontakte");
        assertTrue(TestApp.texts(contacts).contains(NO_INTERNET));
        setConnected(true);
        assertFalse(TestApp.texts(contacts).contains(NO_INTERNET));
        // The reasons screen is opened online, so it starts without the label and must react to
        // the later change.
        Activity reasons = TestApp.drawer(contacts, "Anlässe");
        assertFalse(TestApp.texts(reasons).contains(NO_INTERNET));
        setConnected(false);
        assertTrue(TestApp.texts(reasons).contains(NO_INTERNET));
    }

    /**
     * What the system does when the network changes: a new active network, or none at all when
     * every network is lost, and the broadcast.
     */
    private static void setConnected(boolean connected) {
        // Each call replaces the active network; the broadcast below is what the screens listen
        // to.
        ConnectivityManager manager =
                (ConnectivityManager) TestApp.application().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of type TYPE_WIFI when online, and no active network at all when
        // offline.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        TestApp.application().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast before the caller reads the screen.
        TestApp.idle();
    }
}

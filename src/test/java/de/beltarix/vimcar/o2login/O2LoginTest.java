/*
 * Covers the web sign-in's callback handling: a valid callback yields a token and the trip list, a
 * pause while the account loads does not lose that, and a refused code recreates the sign-in
 * screen. The later tests launch the app and step to the sign-in screen themselves. They then feed
 * the web view client a callback URL by hand, as if the page had navigated there.
 */
package de.beltarix.vimcar.o2login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.trip.overview.TripOverviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** The web sign-in's callback gives a token, the account is loaded, the trip list shows it. */
@RunWith(RobolectricTestRunner.class)
public class O2LoginTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void callbackLoadsTheAccountAndShowsItsTrips() {
        Activity tripList = TestApp.signIn();

        assertTrue(tripList instanceof TripOverviewActivity);
        // A token is held, and the account's e-mail is stored locally.
        assertNotNull(DI.from(tripList).serverConnector().getState().getToken());
        assertEquals(TestApp.EMAIL, DI.from(tripList).localStorage().user().read().getEmail());
        assertTrue(TestApp.texts(tripList).contains("Potsdamer Platz 1, Berlin"));
    }

    @Test
    public void signInLeftAndResumedWhileTheAccountLoadsStillReachesTheTripList() throws Exception {
        TestApp.launch();
        TestApp.next();
        // Idling for 1.5 s lets the launch screen start the sign-in activity, whose intent is
        // taken next.
        TestApp.idleFor(1500);
        // The sign-in activity is built from that intent by hand, so the test holds its controller
        // for the pause and resume.
        ActivityController<O2LoginActivity> login = Robolectric.buildActivity(O2LoginActivity.class,
                shadowOf(TestApp.application()).getNextStartedActivity()).setup();
        WebView webView = (WebView) login.get().findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                StubServers.signIn().webSignIn(TestApp.EMAIL, TestApp.PASSWORD));

        // The pause and resume come while the account is still loading after the callback, and the
        // trip list must still follow.
        login.pause().resume();

        Activity tripList = TestApp.next();
        TestApp.waitForSync(tripList);
        assertTrue(tripList instanceof TripOverviewActivity);
    }

    @Test
    public void refusedCallbackShowsTheErrorAndTheSignInPageAgain() {
        TestApp.launch();
        TestApp.next();
        TestApp.idleFor(1500);
        Activity login = TestApp.next();
        WebView webView = login.findViewById(R.id.webView);

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                System.getProperty("server.signin.callback") + "?code=forged&state=x");
        TestApp.waitFor(() -> login.isDestroyed());

        // The server's refusal reaches the user as a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("unknown or used code"));
        // The screen is recreated, which loads the sign-in page again, and nothing else opens.
        assertTrue(login.isDestroyed());
        assertNull(shadowOf(TestApp.application()).getNextStartedActivity());
    }
}

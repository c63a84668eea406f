/*
 * Exercises the launcher's three routes through TestApp: with nothing stored, with only a token
 * stored, and after a full sign-in. Each test resets the servers and then follows the activities
 * that the app itself starts, so the assertions check which screen the app chose.
 */
package de.beltarix.vimcar;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.newwelcome.NewWelcomeActivity;
import de.beltarix.vimcar.o2login.O2LoginActivity;
import de.beltarix.vimcar.trip.overview.TripOverviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

/** The launcher decides between welcome, onboarding and the trip list. */
@RunWith(RobolectricTestRunner.class)
public class BootstrapTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void freshInstallShowsWelcomeThenSignIn() {
        TestApp.launch();
        assertTrue(TestApp.next() instanceof NewWelcomeActivity);
        // Moves the looper clock 1500 ms on, so the welcome screen's delayed forward runs.
        TestApp.idleFor(1500);
        // Expects O2LoginActivity, so this test holds only while FeatureConfig.O2 is on.
        assertTrue(TestApp.next() instanceof O2LoginActivity);
    }

    @Test
    public void storedTokenAloneReloadsTheAccountIntoTheTripList() {
        // Only the token is set on the server connector's state, without any sign-in, so the app
        // has to fetch the account data by itself.
        DI.from(TestApp.application()).serverConnector().getState()
                .setToken(StubServers.account().issueToken(TestApp.EMAIL));

        TestApp.launch();
        Activity next = TestApp.next();

        assertTrue(next instanceof TripOverviewActivity);
        // This text comes from the account's stored trips, so it shows that the data was loaded,
        // not only that the screen opened.
        assertTrue(TestApp.texts(next).contains("Friedrichstraße 68, Berlin"));
    }

    @Test
    public void signedInUserGoesStraightToTheTripList() {
        // signIn() has already reached the trip list once; the second launch checks that the
        // stored session is enough on its own.
        TestApp.signIn();

        TestApp.launch();

        assertTrue(TestApp.next() instanceof TripOverviewActivity);
    }
}

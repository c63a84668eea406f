/*
 * Drives a signed-in app to the profile, taps the logout entry and follows the activity chain to
 * the welcome screen, then checks both the server session and the device. The first test shows the
 * server session ended by replaying the old token against the account stub, whose answer turns
 * from 200 to 401. The second test first drops the stub's sessions, so logout meets a refusal.
 * Both tests end in assertEmpty, which reads every local store through the DI of the profile
 * activity captured before logout.
 */
package de.beltarix.vimcar.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.newwelcome.NewWelcomeActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** Logout from the profile signs out at the server, empties the device and restarts at the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void logoutEndsAtTheWelcomeScreenWithStorageEmpty() throws IOException {
        Activity profile = TestApp.drawer(TestApp.signIn(), "Mein Profil");
        // The token is read before logout because assertEmpty later expects it to be gone.
        String token = DI.from(profile).serverConnector().getState().getToken();
        assertEquals(200, status(token));

        TestApp.withText(profile, "Abmelden").performClick();
        TestApp.nextUntil(NewWelcomeActivity.class);

        // The token and the request are the same as before, so only the server-side logout
        // explains the change to 401.
        assertEquals(401, status(token));
        assertEmpty(profile);
    }

    @Test
    public void sessionAlreadyEndedAtTheServerStillLogsOut() {
        Activity profile = TestApp.drawer(TestApp.signIn(), "Mein Profil");
        StubServers.reset(); // the server forgets the session: its logout answers 401

        TestApp.withText(profile, "Abmelden").performClick();
        TestApp.nextUntil(NewWelcomeActivity.class);

        // The refused logout shows up as a toast, yet the test still expects the welcome screen
        // above and empty storage below.
        assertEquals("Anmeldung fehlgeschlagen: E-Mail-Adresse oder Passwort ist falsch.",
                ShadowToast.getTextOfLatestToast());
        assertEmpty(profile);
    }

    private static void assertEmpty(Activity activity) {
        LocalStorage storage = DI.from(activity).localStorage();
        assertNull(storage.user().read());
        assertNull(storage.subscription().read());
        assertNull(storage.preference().read());
        assertEquals(0, storage.cars().size());
        assertEquals(0, storage.trips().size());
        assertNull(DI.from(activity).serverConnector().getState().getToken());
    }

    /** The account server's answer to a request signed with the token. */
    private static int status(String token) throws IOException {
        // The request goes straight to the stub, not through the app, with the token sent as the
        // auth_tkt cookie. getResponseCode returns a 401 status instead of throwing.
        HttpURLConnection users = (HttpURLConnection) new URL(StubServers.account().baseUrl() + "users").openConnection();
        users.setRequestProperty("Cookie", "auth_tkt=" + token);
        return users.getResponseCode();
    }
}

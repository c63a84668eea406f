/*
 * Tests the e-mail login screen against the stub account server. A fresh LoginActivity is started
 * after each reset. submit fills both fields and clicks the login button, then each test follows
 * the outcome through started activities, field errors, toasts or server records. The
 * forgotten-password path runs on the restore screen started from the login, and is checked by the
 * reset requests the server records for the account.
 */
package de.beltarix.vimcar.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.vimcar.spots.R;

import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.login.restorepassword.RestorePasswordActivity;
import de.beltarix.vimcar.trip.overview.TripOverviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

/** E-mail login against the account server, and the reset link for a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The screen started in setUp, with no session behind it.
     */
    private LoginActivity login;

    @Before
    public void setUp() {
        TestApp.reset();
        login = TestApp.start(LoginActivity.class);
    }

    private EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    /**
     * Sets both fields and clicks by the button's label. It does not idle, so callers wait for the
     * outcome themselves.
     */
    private void submit(String email, String password) {
        field(login, R.id.login_edittext_email).setText(email);
        field(login, R.id.login_edittext_password).setText(password);
        TestApp.withText(login, "Anmelden").performClick();
    }

    @Test
    public void loginLoadsTheAccountAndOpensItsTripsThenTheEmailIsPrefilled() {
        submit(TestApp.EMAIL, TestApp.PASSWORD);

        Activity tripList = TestApp.next();
        assertTrue(tripList instanceof TripOverviewActivity);
        // Both local storage and the server connector now hold the account's e-mail.
        assertEquals(TestApp.EMAIL, DI.from(tripList).localStorage().user().read().getEmail());
        assertEquals(TestApp.EMAIL, DI.from(tripList).serverConnector().getState().getUsername());
        assertTrue(TestApp.texts(tripList).contains("Potsdamer Platz 1, Berlin"));
        // Its automatic refresh runs against the account too (and leaves no late work behind).
        PullToRefreshLayout refresh = (PullToRefreshLayout) tripList.findViewById(R.id.ptr_layout);
        // The wait lasts until the trip list's own refresh has finished.
        TestApp.waitFor(() -> !refresh.isRefreshing());

        // A login screen started again after the sign-in shows the stored e-mail in its field.
        LoginActivity again = TestApp.start(LoginActivity.class);
        assertEquals(TestApp.EMAIL, field(again, R.id.login_edittext_email).getText().toString());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        submit("", "");
        // Both empty fields get their own error.
        assertEquals("Bitte geben Sie Ihre E-Mail-Adresse ein.", String.valueOf(field(login, R.id.login_edittext_email).getError()));
        assertEquals("Bitte geben Sie Ihr Passwort ein.", String.valueOf(field(login, R.id.login_edittext_password).getError()));
        submit(TestApp.EMAIL, "");
        // With the e-mail given, its error clears, and no toast means nothing was sent for the
        // missing password.
        assertNull(field(login, R.id.login_edittext_email).getError());
        assertEquals(0, ShadowToast.shownToastCount());

        submit(TestApp.EMAIL, "Fahrtenbuch2");
        // A toast count of two marks the failure toast as shown.
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Anmeldung fehlgeschlagen: E-Mail-Adresse oder Passwort ist falsch.", ShadowToast.getTextOfLatestToast());
        // After a refused login the password field is emptied, an inline message shows, and no
        // activity is started.
        assertEquals("", field(login, R.id.login_edittext_password).getText().toString());
        assertTrue(TestApp.texts(login).contains("Anmeldung fehlgeschlagen. Bitte prüfen Sie E-Mail-Adresse und Passwort."));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void passwordForgottenSendsTheResetRequestForAKnownEmail() {
        TestApp.withText(login, "Passwort vergessen?").performClick();
        Activity restore = TestApp.next();
        assertTrue(restore instanceof RestorePasswordActivity);

        // An address without an account: the screen stays open and shows the refusal both as a
        // toast and inline.
        field(restore, R.id.login_edittext_email).setText("max.muster@example.com");
        TestApp.withText(restore, "Link anfordern").performClick();
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Zu dieser E-Mail-Adresse gibt es kein Konto.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.texts(restore).contains("Das Passwort konnte nicht zurückgesetzt werden."));
        assertFalse(restore.isFinishing());

        field(restore, R.id.login_edittext_email).setText(TestApp.EMAIL);
        TestApp.withText(restore, "Link anfordern").performClick();
        // A known e-mail finishes the screen, and the server records one reset request for it.
        TestApp.waitFor(restore::isFinishing);
        assertEquals("Ein Link zum Zurücksetzen des Passworts wurde an Ihre E-Mail-Adresse gesendet.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServers.account().passwordResets(TestApp.EMAIL).size());
    }
}

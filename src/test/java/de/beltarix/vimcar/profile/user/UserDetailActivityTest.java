/*
 * Opens the account details from the profile and drives their fields, dialog and save button
 * against the account stub. setUp keeps the first-name and last-name fields. These are wrapped
 * inputs whose error lies on the inner EditText, which input() unwraps. The first test requests an
 * e-mail change through a dialog and follows the password row to a browser intent. It then saves a
 * new gender and first name and finds them at the stub under the new address and in local storage.
 * The second test shows that each empty name gets its own message and that no save reaches the
 * server.
 */
package de.beltarix.vimcar.profile.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vimcar.spots.R;

import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.widgets.TextLabeledEditText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** Account details from the profile: e-mail change, password in the browser, gender and names saved. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    private Activity user;
    private TextLabeledEditText firstName;
    private TextLabeledEditText lastName;

    @Before
    public void setUp() {
        TestApp.reset();
        TestApp.drawer(TestApp.signIn(), "Mein Profil").findViewById(R.id.itemProfileName).performClick();
        user = TestApp.next();
        firstName = user.findViewById(R.id.editProfileFirstName);
        lastName = user.findViewById(R.id.editProfileLastName);
    }

    private void done() {
        TestApp.withText(user, "Speichern").performClick();
        TestApp.idle();
    }

    private static EditText input(TextLabeledEditText field) {
        return (EditText) field.findViewById(R.id.editText);
    }

    @Test
    public void eMailChangeIsRequestedAndNamesAndGenderAreSaved() {
        assertTrue(TestApp.texts(user).containsAll(List.of("Herr", "Max", "Mustermann")));
        // The e-mail row stays hidden in this build; its click handler opens the dialog.
        user.findViewById(R.id.itemAccountEmail).performClick();
        // The dialog just shown by the click is the only one open in this test.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input_email)).setText("max.neu@example.com");
        ((EditText) dialog.findViewById(R.id.input_password)).setText(TestApp.PASSWORD);
        // The request is submitted through the neutral button, not the positive one.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The toast follows a server round trip, so the test polls instead of asserting at once.
        TestApp.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Die Änderung wurde angefordert"));

        View password = TestApp.withText(user, "Passwort ändern");
        // The text view carrying the label has no click listener, so the loop climbs to the
        // nearest ancestor that has one, the row that handles the tap.
        while (!password.hasOnClickListeners()) {
            password = (View) password.getParent();
        }
        password.performClick();
        Intent browser = shadowOf(user).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://account.example/dashboard/web/#/account/forgotpassword", browser.getDataString());

        ((Spinner) user.findViewById(R.id.spinnerProfileSex)).setSelection(1);
        firstName.setText("Moritz");
        done();
        TestApp.waitFor(user::isFinishing);
        // The user is looked up under the new address, so the requested change has taken effect at
        // the stub by the time the names are saved.
        ObjectNode saved = StubServers.account().user("max.neu@example.com");
        assertEquals("Moritz", saved.get("firstname").asText());
        // The last name was not edited and is sent unchanged.
        assertEquals("Mustermann", saved.get("lastname").asText());
        assertEquals("FEMALE", saved.get("gender").asText());
        // The saved details also land in local storage.
        assertEquals("Moritz", DI.from(user).localStorage().user().read().getFirstname());
    }

    @Test
    public void emptyNamesShowTheirMessagesAndNothingIsSent() {
        firstName.setText("");
        done();
        assertEquals("Bitte geben Sie Ihren Vornamen ein.", String.valueOf(input(firstName).getError()));
        // Only the empty field is flagged; the last name still holds its value here.
        assertEquals(null, input(lastName).getError());

        firstName.setText("Max");
        lastName.setText("");
        done();
        // Once the first name is filled again, its error is cleared on the next save.
        assertEquals(null, input(firstName).getError());
        assertEquals("Bitte geben Sie Ihren Nachnamen ein.", String.valueOf(input(lastName).getError()));

        // A second of idle time rules out a save that finishes late.
        TestApp.idleFor(1000);
        assertFalse(user.isFinishing());
        // The stub still holds the original last name, so neither attempt was sent.
        assertEquals("Mustermann", StubServers.account().user(TestApp.EMAIL).get("lastname").asText());
    }
}

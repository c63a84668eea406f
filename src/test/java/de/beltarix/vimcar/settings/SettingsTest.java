/*
 * Drives the settings screen, opened through the drawer after a fresh sign-in, and checks two
 * checkbox rows against what the stub server stores. Each test clicks a row by list position and
 * answers the confirm dialog that follows. It then polls the server's car configurations or
 * preference map, and reopens the screen to read the checkbox back. The dialog is found as the
 * latest one Robolectric saw, so answer must come after the click that opens it.
 */
package de.beltarix.vimcar.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.model.Subscription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServers;

/** The settings screen from the drawer switches GPS tracking on the car and address snapping in the preference. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Row positions in the settings ListView, used both to read the preference and to click it;
     * they shift if rows are added above them.
     */
    private static final int GPS = 2;
    private static final int SNAPPING = 3;

    @Before
    public void setUp() {
        // Resets the stub server and local state before each test, so every test starts from the
        // same seeded account.
        TestApp.reset();
    }

    @Test
    public void gpsTrackingIsSwitchedOnTheCarAndItsDialogCanRevertIt() {
        Activity settings = TestApp.drawer(TestApp.signIn(), "Einstellungen");
        assertTrue(preference(settings, GPS).isChecked());

        click(settings, GPS);
        answer(AlertDialog.BUTTON_POSITIVE);
        // The car update is asynchronous, so the test polls until the configurations hold exactly
        // the gpsdisabled entry.
        TestApp.waitFor(() -> carConfigurations().equals("[\"gpsdisabled\"]"));
        // Reopened through the drawer, so the checkbox reflects loaded state and not just the
        // clicked view.
        Activity again = TestApp.drawer(settings, "Einstellungen");
        assertFalse(preference(again, GPS).isChecked());

        // Switched on, then taken back in the dialog; each step waits for the server, because
        // two quick updates of the car are not ordered.
        click(again, GPS);
        TestApp.waitFor(() -> carConfigurations().equals("[]"));
        answer(AlertDialog.BUTTON_NEGATIVE);
        TestApp.waitFor(() -> carConfigurations().equals("[\"gpsdisabled\"]"));
        // The negative answer reverts the switch on the server and leaves the same screen's
        // checkbox unticked.
        assertFalse(preference(again, GPS).isChecked());
    }

    @Test
    public void addressSnappingIsStoredInThePreference() {
        Activity list = TestApp.signIn();
        Activity settings = TestApp.drawer(list, "Einstellungen");
        assertTrue(preference(settings, SNAPPING).isChecked());

        click(settings, SNAPPING);
        // Unlike GPS, the server's preference already reads false after the click, before the
        // dialog is answered.
        TestApp.waitFor(() -> snapping().equals("false"));
        answer(AlertDialog.BUTTON_POSITIVE);
        // The app's own user preferences, reached through the list activity's DI graph, must
        // follow as well.
        TestApp.waitFor(() -> !DI.from(list).userPreferences().addressSnappingEnabled());
        assertFalse(preference(TestApp.drawer(settings, "Einstellungen"), SNAPPING).isChecked());
    }

    @Test
    public void gpsTrackingNeedsTheUpdatecarPermission() {
        Activity list = TestApp.signIn();
        Subscription subscription = DI.from(list).localStorage().subscription().read();
        subscription.revokePermission(Subscription.Permission.updatecar);
        // The permission is removed from the stored subscription before the settings screen is
        // built.
        DI.from(list).localStorage().subscription().update(subscription);
        Activity settings = TestApp.drawer(list, "Einstellungen");

        assertFalse(preference(settings, GPS).isEnabled());
        click(settings, GPS);
        // A disabled row should send nothing, so there is no change to poll for; the test idles a
        // fixed second and then checks nothing moved.
        TestApp.idleFor(1000);
        assertEquals("[]", carConfigurations());
        assertTrue(preference(settings, GPS).isChecked());
    }

    private static CheckBoxPreference preference(Activity settings, int position) {
        return (CheckBoxPreference) settingsList(settings).getItemAtPosition(position);
    }

    private static void click(Activity settings, int position) {
        // Clicks with a null view and the position reused as id; idle runs the queued main-looper
        // work that shows the dialog.
        settingsList(settings).performItemClick(null, position, position);
        TestApp.idle();
    }

    private static ListView settingsList(Activity settings) {
        return settings.findViewById(android.R.id.list);
    }

    /** Presses a button of the confirm dialog that follows each switch. */
    private static void answer(int button) {
        // Always takes the most recently shown dialog, so if the preceding click showed none, an
        // older dialog would be answered.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestApp.idle();
    }

    private static String carConfigurations() {
        // Renders the first car's configurations array as JSON text, for example [] or
        // ["gpsdisabled"], which the tests compare as strings.
        return StubServers.account().entities(TestApp.EMAIL, "car").get(0)
                .path("payload").path("configurations").toString();
    }

    private static String snapping() {
        return StubServers.account().entities(TestApp.EMAIL, "preference").get(0)
                .path("payload").path("map").path("address_snapping").asText();
    }
}

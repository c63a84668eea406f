/*
 * Reaches the odometer screen through the profile, the car screen and its update button. The
 * intent that started it is kept so its result can be handed back to the car screen later. enter()
 * types a value, taps save and reports whether a confirmation dialog appeared, confirming it if
 * so; no dialog means the device refused the input. Readings are odometerinquiry entities in the
 * account stub, where the signed-in account already holds one, and the helpdesk stub collects
 * tickets. The tests cover a confirmed reading followed by a resync, and the server's refusals,
 * where only the second refusal files a ticket.
 */
package de.beltarix.vimcar.profile.car.odometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vimcar.spots.R;

import de.beltarix.vimcar.TestApp;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** A new odometer reading from the car screen, confirmed, stored on the server; refused twice: a ticket. */
@RunWith(RobolectricTestRunner.class)
public class CarOdometerActivityTest {

    /**
     * Shared between setUp and the tests: the car screen, the intent that opened the odometer
     * screen from it, and that odometer screen.
     */
    private Activity car;
    private Intent started;
    private Activity odometer;

    @Before
    public void setUp() {
        TestApp.reset();
        TestApp.drawer(TestApp.signIn(), "Mein Profil").findViewById(R.id.itemGarageCar).performClick();
        car = TestApp.next();
        car.findViewById(R.id.buttonUpdateOdometer).performClick();
        started = shadowOf(car).getNextStartedActivity();
        // The odometer screen is started from the captured intent, so it gets whatever extras the
        // car screen put in.
        odometer = TestApp.start(started);
    }

    /** Types the reading, taps done; true when the confirm dialog came up, which is then confirmed. */
    private boolean enter(String km) {
        EditText mileage = odometer.findViewById(R.id.editMileage);
        mileage.setText(km);
        // Clears any earlier dialog, so getLatestDialog can only return one raised by this tap.
        ShadowDialog.reset();
        TestApp.withText(odometer, "Speichern").performClick();
        TestApp.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return false;
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return true;
    }

    private static List<ObjectNode> readings() {
        return StubServers.account().entities(TestApp.EMAIL, "odometerinquiry");
    }

    @Test
    public void confirmedReadingIsCreatedAndTheAccountResynced() throws Exception {
        // Meanwhile the plug records a 20 km trip: the resync after the reading brings it.
        StubServers.account().recordTrip(TestApp.EMAIL, (ObjectNode) new ObjectMapper().readTree(
                "{\"startTimestamp\":\"@0d 00:05\",\"endTimestamp\":\"@0d 00:35\",\"distanceInMeter\":20000}"));
        assertTrue(enter("46000"));
        TestApp.waitFor(odometer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(odometer).getResultCode());
        // Index 1 is used because the account starts with one reading, which makes the new one the
        // second.
        JsonNode reading = readings().get(1).get("payload");
        assertEquals(46000, reading.get("totalOdometerInKm").asLong());
        assertEquals(2001, reading.get("carId").asLong());

        // Handing RESULT_OK back to the car screen brings in the resynced total: 45230 + 125 + the
        // 20 km trip recorded above = 45375.
        shadowOf(car).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(TestApp.texts(car).contains("45375"));
    }

    @Test
    public void badReadingsAreRefusedAndTheServersSecond106FilesATicket() {
        // Eight digits are refused on the device, so no dialog appears and nothing is sent.
        assertFalse(enter("12345678"));
        assertEquals("Der Kilometerstand darf höchstens 7 Stellen haben.",
                String.valueOf(((EditText) odometer.findViewById(R.id.editMileage)).getError()));
        // Empty input is refused the same way.
        assertFalse(enter(""));

        // Below the first reading plus the driven 125 km: the server answers 106.
        assertTrue(enter("45000"));
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Der Kilometerstand konnte nicht gespeichert werden.", ShadowToast.getTextOfLatestToast());
        // The first refusal only shows the toast and files no ticket.
        assertTrue(StubServers.helpdesk().tickets().isEmpty());

        assertTrue(enter("45001"));
        // After the second refusal the screen still finishes, but no reading was stored: only the
        // initial one remains.
        TestApp.waitFor(odometer::isFinishing);
        assertEquals(1, readings().size());
        JsonNode ticket = StubServers.helpdesk().tickets().get(0);
        assertTrue(ticket.get("tags").toString().contains("odometer_update"));
        assertEquals("Max Mustermann", ticket.path("requester").path("name").asText());
        // The body lists the first reading and the driven distance, 45230 + 125 = 45355, next to
        // the refused 45001.
        assertTrue(ticket.at("/comment/body").asText().startsWith(
                "initialOdometerKm: 45230, totalDistanceKm: 125, insertedOdometerKm: 45001, carId: 2001"));
    }
}

/*
 * Walks the plug registration screen step by step with the action bar's next button, against the
 * account stub. The first test signs in a second account that has no car and checks that login
 * leads to the onboarding. It then registers a car and a plug and follows the chain to the trip
 * list, where car, subscription and odometer reading must exist both at the stub and locally. The
 * second test feeds each step bad input, checks the step's message and ends with no car at the
 * stub. Both tests use carAndPlugId, which leaves the screen just after the plug id is submitted.
 */
package de.beltarix.vimcar.register.dongle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vimcar.spots.R;

import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.login.LoginActivity;
import de.beltarix.vimcar.o2login.onboarding.O2OnboardingActivity;
import de.beltarix.vimcar.trip.overview.TripOverviewActivity;
import de.beltarix.vimcar.widgets.TextLabeledEditText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServers;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

/** The plug registration's steps create car, subscription and odometer reading, then load the account. */
@RunWith(RobolectricTestRunner.class)
public class DongleRegisterActivityTest {

    /**
     * Each test sets this when it starts the registration, and all helpers read from it.
     */
    private DongleRegisterActivity register;

    @Before
    public void setUp() {
        TestApp.reset();
    }

    private void next() {
        register.findViewById(R.id.actionbar_next).performClick();
        // Idling after each tap lets the step change or the validation message appear before the
        // next lookup.
        TestApp.idle();
    }

    /** Picks an entry the way a tap does: the spinner reports it on its next layout. */
    private void select(int spinnerId, int position) {
        ((Spinner) register.findViewById(spinnerId)).setSelection(position);
        TestApp.idleFor(100);
    }

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    private String plugIdError() {
        // The error lives on the inner EditText of the labeled plug-id field; String.valueOf turns
        // a missing error into the text null.
        return String.valueOf(((TextView) register.findViewById(R.id.editImei).findViewById(R.id.editText)).getError());
    }

    /** From the welcome step: car BMW 1er with its plate, then the plug id. */
    private void carAndPlugId(String plugId) {
        // This first tap leaves the welcome step.
        next();
        select(R.id.spinnerCarBrand, 2);
        select(R.id.spinnerCarModel, 1);
        ((TextLabeledEditText) register.findViewById(R.id.editLicensePlate)).setText("B-EM 2024");
        next();
        ((TextLabeledEditText) register.findViewById(R.id.editImei)).setText(plugId);
        next();
    }

    @Test
    public void stepsCreateCarSubscriptionAndOdometerReadingThenTheTripListOpens() {
        // The plug's owner logs in by e-mail: without a car the app goes on to the onboarding.
        LoginActivity login = TestApp.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_edittext_email)).setText(TestApp.NEW_EMAIL);
        ((EditText) login.findViewById(R.id.login_edittext_password)).setText(TestApp.NEW_PASSWORD);
        TestApp.withText(login, "Anmelden").performClick();
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // Login finishes asynchronously, so the next started activity is polled until one appears.
        TestApp.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(O2OnboardingActivity.class.getName(), started[0].getComponent().getClassName());

        // The registration is started directly instead of through the onboarding screen.
        register = TestApp.start(DongleRegisterActivity.class);
        assertTrue(TestApp.texts(register).contains("Willkommen Frau Musterfrau"));
        carAndPlugId("490154203237518");
        TestApp.withText(register, "Hilfe").performClick();
        TestApp.idle();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) help.findViewById(R.id.textHelp)).getText().toString().startsWith("Stecken Sie den Stecker"));
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the help dialog closes, this tap starts the connection step.
        TestApp.withText(register, "Weiter").performClick();
        TestApp.idle();
        assertTrue(TestApp.texts(register).contains("Verbindung zum Stecker wird hergestellt …"));
        // Two seconds of looper time let the connection step pass on to the mileage entry.
        TestApp.idleFor(2000);
        // The mileage is entered twice with the same value; the second test shows that differing
        // entries are refused.
        type(R.id.editMileage, "12345");
        next();
        type(R.id.editMileage, "12345");
        // This next raises a dialog whose confirmation finishes the registration.
        next();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Activity tripList = TestApp.nextUntil(TripOverviewActivity.class);
        JsonNode car = StubServers.account().entities(TestApp.NEW_EMAIL, "car").get(0);
        assertEquals("BMW", car.at("/payload/brandName").asText());
        assertEquals("1er", car.at("/payload/modelName").asText());
        assertEquals("B-EM 2024", car.at("/payload/licencePlate").asText());
        // The plug id is stored as the car's foreignId.
        assertEquals("490154203237518", car.at("/payload/foreignId").asText());
        assertEquals("munic", car.at("/payload/dataProviderId").asText());
        // The car id assigned at the server ties the subscription and the reading to this car.
        long carId = car.get("id").asLong();
        List<ObjectNode> subscriptions = StubServers.account().entities(TestApp.NEW_EMAIL, "subscription");
        assertEquals(1, subscriptions.size());
        assertEquals(carId, subscriptions.get(0).at("/payload/carId").asLong());
        assertEquals(7, subscriptions.get(0).at("/payload/permissions").size());
        JsonNode reading = StubServers.account().entities(TestApp.NEW_EMAIL, "odometerinquiry").get(0);
        assertEquals(12345, reading.at("/payload/totalOdometerInKm").asLong());
        assertEquals(carId, reading.at("/payload/carId").asLong());

        // Locally, the subscription points at the same server car id.
        assertEquals(carId, DI.from(tripList).localStorage().subscription().read().getCarId());
        assertEquals("B-EM 2024", DI.from(tripList).localStorage().cars().readAll().get(0).getLicencePlate());
        assertTrue(TestApp.texts(tripList).contains("Keine Fahrten vorhanden"));
        // Its automatic refresh runs against the account too (and leaves no late work behind).
        PullToRefreshLayout refresh = (PullToRefreshLayout) tripList.findViewById(R.id.ptr_layout);
        TestApp.waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void eachStepRefusesInvalidInput() {
        register = TestApp.start(DongleRegisterActivity.class);
        next();
        ((TextLabeledEditText) register.findViewById(R.id.editLicensePlate)).setText("B-EM 2024");
        // A plate alone is not enough: without brand and model the step shows its message and
        // stays.
        next();
        assertTrue(TestApp.texts(register).contains("Bitte wählen Sie Marke und Modell."));

        // Luhn check digit wrong, then one digit short.
        register.onBackPressed();
        // Together with the back press, this returns to the welcome step, where carAndPlugId
        // starts with its own first tap.
        TestApp.idle();
        carAndPlugId("490154203237519");
        // A plug id that fails its check digit keeps the screen on the plug-id step.
        assertEquals("Bitte geben Sie eine gültige Stecker-ID (15 Ziffern) ein.", plugIdError());
        ((TextLabeledEditText) register.findViewById(R.id.editImei)).setText("49015420323751");
        // With fourteen digits the same message appears, and Hilfe, which the following step
        // shows, is absent.
        next();
        assertEquals("Bitte geben Sie eine gültige Stecker-ID (15 Ziffern) ein.", plugIdError());
        assertFalse(TestApp.texts(register).contains("Hilfe"));

        ((TextLabeledEditText) register.findViewById(R.id.editImei)).setText("490154203237518");
        // A valid id moves on, and Weiter plus the idle time then reach the mileage entry as in
        // the first test.
        next();
        TestApp.withText(register, "Weiter").performClick();
        TestApp.idle();
        TestApp.idleFor(2000);
        // Zero is refused with its own message.
        type(R.id.editMileage, "0");
        next();
        assertEquals("Der Kilometerstand muss größer als 0 sein.",
                String.valueOf(((EditText) register.findViewById(R.id.editMileage)).getError()));
        type(R.id.editMileage, "12345");
        next();
        // The repeated entry differs from the first, so the two readings do not match.
        type(R.id.editMileage, "12354");
        next();
        assertTrue(TestApp.texts(register).contains("Die Kilometerstände stimmen nicht überein."));
        // There is no car entity at the stub, so the refused steps never got as far as creating
        // one.
        assertTrue(StubServers.account().entities(TestApp.NEW_EMAIL, "car").isEmpty());
    }
}

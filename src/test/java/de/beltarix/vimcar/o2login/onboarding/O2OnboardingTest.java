/*
 * Walks a new account through onboarding step by step: an eight-field activation code, then car
 * brand, model and plate, then the mileage and its confirmation, and finally the dialog that saves
 * everything. Each step is advanced with the action bar's next button, which must be shown.
 * Results are checked on the account server's stored entities for the new account. Some tests act
 * on the server from outside the app through call(), to change the account's configuration or end
 * its session mid-flow. The last test cuts the network from a background thread once the car is
 * saved.
 */
package de.beltarix.vimcar.o2login.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vimcar.spots.R;

import de.beltarix.vimcar.BootstrapActivity;
import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.trip.overview.TripOverviewActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** A new account's onboarding, from the activation code to the trip list. */
@RunWith(RobolectricTestRunner.class)
public class O2OnboardingTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void newAccountIsOnboardedFromItsActivationCodeToTheTripList() {
        // An account that has not been onboarded lands on the onboarding screen instead of the
        // trip list.
        Activity onboarding = TestApp.signIn(TestApp.NEW_EMAIL, TestApp.NEW_PASSWORD);
        assertTrue(onboarding instanceof O2OnboardingActivity);

        enterCode(onboarding, "K7M2X9QA");
        // The code is checked on another thread. The brand spinner appearing marks the car step.
        TestApp.waitFor(() -> onboarding.findViewById(R.id.spinnerCarBrand) != null);
        // Astra first: the brand change asks for the model again, though Golf stands at Astra's place.
        choose(onboarding.findViewById(R.id.spinnerCarBrand), "Opel");
        choose(onboarding.findViewById(R.id.spinnerCarModel), "Astra");
        chooseCar(onboarding, "Volkswagen", "Golf", "B-EM 2024");
        // The first entry is the mileage and the second its confirmation, which must match.
        type(onboarding, "12345");
        type(onboarding, "12345");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertFalse(onboarding.findViewById(R.id.actionbar_next).isShown());
        // nextUntil follows up to ten started activities, passing over any in between, until the
        // trip list is running.
        TripOverviewActivity tripList = TestApp.nextUntil(TripOverviewActivity.class);

        JsonNode car = entities("car").get(0);
        // Brand, model and plate are joined so that one assertion covers all three.
        assertEquals("Volkswagen Golf B-EM 2024", car.at("/payload/brandName").asText() + " "
                + car.at("/payload/modelName").asText() + " " + car.at("/payload/licencePlate").asText());
        long carId = car.get("id").asLong();
        // The subscription and the odometer entry both refer to the new car by its server id.
        assertEquals(carId, entities("subscription").get(0).at("/payload/carId").asLong());
        JsonNode odometer = entities("odometerinquiry").get(0).get("payload");
        // The confirmed value is stored as the number that was typed, without the grouping dot the
        // dialog shows.
        assertEquals(12345, odometer.get("totalOdometerInKm").asLong());
        assertEquals(carId, odometer.get("carId").asLong());
        // The account's single profile stays single.
        assertEquals(1, entities("profile").size());
        // The five reasons can arrive after the trip list opens, so the test waits for all of
        // them.
        TestApp.waitFor(() -> names("reason").size() == 5);
        assertTrue(names("reason").containsAll(Arrays.asList("Kundentermin", "Besprechung", "Baustelle",
                "Materialeinkauf", "Fortbildung")));
        // Without the pilot setting no contacts are created.
        assertTrue(entities("contact").isEmpty());
        // The user now counts as onboarded: the trip list stays and shows the new car's empty logbook.
        assertEquals("Golf", DI.from(tripList).localStorage().cars().readAll().get(0).getModelName());
        assertNull(shadowOf(TestApp.application()).getNextStartedActivity());
        assertTrue(TestApp.texts(tripList).contains("Keine Fahrten vorhanden"));
    }

    @Test
    public void dbPilotConfigurationAddsItsReasonsAndStaticContacts() {
        // The account's configuration asks for the DB pilot setup.
        call("PUT", "userdata/configuration/2551", StubServers.account().issueToken(TestApp.NEW_EMAIL),
                "{\"type\":\"configuration\",\"id\":2551,\"payload\":{\"map\":{\"DBPilot\":\"true\"}}}");
        // 800 is entered as both the mileage and its confirmation, which leaves the save dialog
        // open.
        toMileageConfirmation("Skoda", "Octavia", "800");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.nextUntil(TripOverviewActivity.class);

        // The five default reasons plus the pilot's three make eight. All three contacts come from
        // the pilot setup.
        TestApp.waitFor(() -> names("reason").size() == 8 && entities("contact").size() == 3);
        assertTrue(names("reason").containsAll(Arrays.asList("Dienstreise", "Fahrt zum Einsatzort", "Werkstattfahrt")));
        assertTrue(names("contact").containsAll(Arrays.asList("Werkstatt Nord", "Depot Süd", "Verwaltung Mitte")));
        for (JsonNode contact : entities("contact")) {
            // Every pilot contact carries the same company.
            assertEquals("DBFS", contact.at("/payload/company").asText());
        }
    }

    @Test
    public void eachStepRefusesWhatItCannotTakeAndAFailureReturnsToTheConfirmation() {
        Activity onboarding = TestApp.signIn(TestApp.NEW_EMAIL, TestApp.NEW_PASSWORD);

        // Code: a short one is refused on the screen, a wrong one by the sign-in service.
        enterCode(onboarding, "K7M2X9Q");
        assertEquals("Bitte geben Sie einen gültigen Aktivierungscode mit 8 Zeichen ein.", ShadowToast.getTextOfLatestToast());
        // A gap stays a gap when the refused code is shown again, so going on again is refused too.
        enterCode(onboarding, "K7M X9QA");
        // Cleared so that the toast checked next comes from the second press, not from the press
        // enterCode just made.
        ShadowToast.reset();
        // The gap field is still empty, so the second press is refused the same way.
        next(onboarding);
        assertEquals("Bitte geben Sie einen gültigen Aktivierungscode mit 8 Zeichen ein.", ShadowToast.getTextOfLatestToast());
        enterCode(onboarding, "K7M2X9QB");
        // A code of the right length is refused by the service, and its message is shown in the
        // toast. String.valueOf keeps the check from throwing while no toast exists yet.
        TestApp.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("activation code not valid"));
        // After the refusal the screen is still on the code step.
        assertNotNull(onboarding.findViewById(R.id.editActivationCode));
        enterCode(onboarding, "K7M2X9QA");
        TestApp.waitFor(() -> onboarding.findViewById(R.id.spinnerCarBrand) != null);

        // Car: brand and model must be chosen, the licence plate given.
        next(onboarding);
        // Pressing next with no brand or model shows the combined error and stays on the car step.
        assertTrue(onboarding.findViewById(R.id.textErrorBrandOrModel).isShown());
        chooseCar(onboarding, "Opel", "Astra", "");
        // An empty plate sets the field's error, and choosing brand and model has hidden the
        // combined error.
        assertEquals("Bitte geben Sie das Kennzeichen ein.", plate(onboarding).getError().toString());
        assertFalse(onboarding.findViewById(R.id.textErrorBrandOrModel).isShown());
        plate(onboarding).setText("B-EM 2024");
        // With the plate filled in, the same next button moves on to the mileage.
        next(onboarding);

        // Mileage: above 0; the confirmation must match it.
        type(onboarding, "0");
        // Zero is refused with an error on the field.
        assertEquals("Der Kilometerstand muss größer als 0 sein.",
                ((EditText) onboarding.findViewById(R.id.editMileage)).getError().toString());
        type(onboarding, "54321");
        type(onboarding, "54312");
        // A confirmation that differs from the mileage shows the mismatch error.
        assertTrue(onboarding.findViewById(R.id.textOdometerError).isShown());
        type(onboarding, "54321");
        // The matching confirmation opens the dialog, which shows the mileage grouped with a dot,
        // so 54321 reads 54.321.
        assertEquals("54.321", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editMileage)).getText().toString());

        // The session ends meanwhile: the server refuses the car, the message shows, the
        // confirmation is asked again.
        call("POST", "logout", DI.from(onboarding).serverConnector().getState().getToken(), "");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the failure the confirmation step, with its error view, is shown again.
        TestApp.waitFor(() -> onboarding.findViewById(R.id.textOdometerError) != null);
        assertEquals("Anmeldung fehlgeschlagen: E-Mail-Adresse oder Passwort ist falsch.", ShadowToast.getTextOfLatestToast());
        // The mileage field comes back empty, so the user must confirm again.
        assertEquals("", ((EditText) onboarding.findViewById(R.id.editMileage)).getText().toString());
        // The refused request stored no car, and onboarding stays open.
        assertTrue(entities("car").isEmpty());
        assertFalse(onboarding.isFinishing());
    }

    @Test
    public void dataThatCannotBeLoadedAfterTheCarIsSavedStartsTheAppAgain() {
        Activity onboarding = toMileageConfirmation("Opel", "Astra", "12345");
        // The network goes as soon as the car is saved, before the data is loaded again.
        ConnectivityManager network = (ConnectivityManager) onboarding.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The watcher thread gives up after 20 s, the same limit waitFor uses, so it cannot spin
        // forever if no car ever appears.
        long deadline = System.currentTimeMillis() + 20000;
        new Thread(() -> {
            // Busy-waits on the server's car list, then drops the active network while the app is
            // still loading data.
            while (entities("car").isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.onSpinWait();
            }
            shadowOf(network).setActiveNetworkInfo(null);
        }).start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The failure finishes the onboarding screen.
        TestApp.waitFor(onboarding::isFinishing);
        // The next activity started is the bootstrap screen, not the trip list.
        assertEquals(BootstrapActivity.class.getName(),
                shadowOf(TestApp.application()).getNextStartedActivity().getComponent().getClassName());
        // The mileage was sent once, before the network went, and was not sent again.
        assertEquals(1, entities("odometerinquiry").size());
    }

    /** Signs the new account in and goes with a valid code and the given car up to the mileage confirmation. */
    private static Activity toMileageConfirmation(String brand, String model, String mileage) {
        Activity onboarding = TestApp.signIn(TestApp.NEW_EMAIL, TestApp.NEW_PASSWORD);
        enterCode(onboarding, "K7M2X9QA");
        TestApp.waitFor(() -> onboarding.findViewById(R.id.spinnerCarBrand) != null);
        chooseCar(onboarding, brand, model, "B-EM 2024");
        // Typed twice, the mileage and its confirmation, leaving the save dialog open for the
        // caller.
        type(onboarding, mileage);
        type(onboarding, mileage);
        return onboarding;
    }

    /** Types the code into the segmented fields, a space leaving its field empty, and goes on. */
    private static void enterCode(Activity onboarding, String code) {
        ViewGroup fields = onboarding.findViewById(R.id.editActivationCode);
        // All eight fields are always filled, so a shorter code empties the rest. A space at some
        // index trims to an empty string and leaves that field blank.
        for (int i = 0; i < 8; i++) {
            ((EditText) fields.getChildAt(i)).setText(i < code.length() ? code.substring(i, i + 1).trim() : "");
        }
        next(onboarding);
    }

    private static void chooseCar(Activity onboarding, String brand, String model, String plate) {
        choose(onboarding.findViewById(R.id.spinnerCarBrand), brand);
        choose(onboarding.findViewById(R.id.spinnerCarModel), model);
        plate(onboarding).setText(plate);
        next(onboarding);
    }

    private static void choose(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are matched with equals on the given name.
            if (item.equals(spinner.getItemAtPosition(i))) {
                // idle runs the selection's follow-up work that is posted on the main looper.
                spinner.setSelection(i);
                TestApp.idle();
                return;
            }
        }
        // Fails the test when the name is not offered.
        throw new AssertionError("no " + item + " to choose");
    }

    private static EditText plate(Activity onboarding) {
        // The plate field sits inside the editLicensePlate view, under the id editText.
        return onboarding.findViewById(R.id.editLicensePlate).findViewById(R.id.editText);
    }

    /** Types a mileage on the mileage or confirmation screen and goes on. */
    private static void type(Activity onboarding, String mileage) {
        ((EditText) onboarding.findViewById(R.id.editMileage)).setText(mileage);
        next(onboarding);
    }

    private static void next(Activity onboarding) {
        View next = onboarding.findViewById(R.id.actionbar_next);
        // A step that hid the button fails here instead of being clicked while hidden.
        assertTrue(next.isShown());
        next.performClick();
        TestApp.idle();
    }

    private static List<JsonNode> entities(String type) {
        // Copied so that the caller's list does not change while app threads add entities.
        return new ArrayList<>(StubServers.account().entities(TestApp.NEW_EMAIL, type));
    }

    private static List<String> names(String type) {
        List<String> names = new ArrayList<>();
        for (ObjectNode entity : StubServers.account().entities(TestApp.NEW_EMAIL, type)) {
            names.add(entity.at("/payload/name").asText());
        }
        return names;
    }

    /** A call to the account server from elsewhere (another device, the web) with the given session. */
    private static void call(String method, String path, String token, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StubServers.account().baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            // The session is sent as the auth_tkt cookie.
            c.setRequestProperty("Cookie", "auth_tkt=" + token);
            // Needed before getOutputStream. An empty body writes zero bytes.
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
            // getResponseCode sends the request and waits for the answer. Any status other than
            // 200 fails the test.
            assertEquals(200, c.getResponseCode());
        } catch (IOException e) {
            // IOException is turned into an AssertionError so that callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}

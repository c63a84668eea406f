/*
 * Drives the export screen, reached after sign-in through the drawer's Export item. It checks what
 * the screen leaves on the account server: the stored exports, the profile's tax address and the
 * preference flags. Date ranges are picked relative to today in Berlin time, so the trip ids
 * expected in each range depend on the account's trips lying at fixed day offsets. Saves and
 * exports happen on background threads, so results are awaited with waitFor, and dialogs are found
 * as the latest dialog shown.
 */
package de.beltarix.vimcar.export.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vimcar.spots.R;

import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.export.info.ExportInfoActivity;
import de.beltarix.vimcar.export.install.ExportInstallActivity;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** The logbook export by date range and format, the tax address and the extra formats. */
@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    /**
     * A fixed zone keeps the day offsets below the same whatever zone the test machine runs in.
     */
    private static final LocalDate TODAY = LocalDate.now(ZoneId.of("Europe/Berlin"));

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void exportsThePdfOfTheChosenRangeAndKeepsTheTaxAddress() {
        Activity screen = openExport();
        assertTrue(TestApp.texts(screen).contains(TestApp.EMAIL));

        screen.findViewById(R.id.editExportTaxAddress).performClick();
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The account has no tax address yet, so the street field opens empty.
        assertEquals("", ((EditText) dialog.findViewById(R.id.editAddressStreet)).getText().toString());
        ((EditText) dialog.findViewById(R.id.editAddressStreet)).setText("Musterweg 5");
        ((EditText) dialog.findViewById(R.id.editAddressCode)).setText("10115");
        ((EditText) dialog.findViewById(R.id.editAddressCity)).setText("Berlin");
        dialog.findViewById(R.id.buttonSave).performClick();
        // The save reaches the server on another thread. The city key appearing in the stored
        // profile shows that the save has arrived.
        TestApp.waitFor(() -> taxAddress().has("city"));
        assertEquals("Musterweg 5", taxAddress().path("streetName").asText());
        assertEquals("10115", taxAddress().path("postalCode").asText());
        // withText fails unless the summary joins street, postal code and city with commas.
        TestApp.withText(screen, "Musterweg 5, 10115, Berlin");
        // opened again, the street field holds street and number; the new one replaces both
        screen.findViewById(R.id.editExportTaxAddress).performClick();
        TestApp.idle();
        EditText street = ShadowDialog.getLatestDialog().findViewById(R.id.editAddressStreet);
        assertEquals("Musterweg 5", street.getText().toString());
        street.setText("Hauptstraße 7");
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSave).performClick();
        // Waits on the new street rather than on city, because city is already present from the
        // first save.
        TestApp.waitFor(() -> "Hauptstraße 7".equals(taxAddress().path("streetName").asText()));

        // up to four days ago: the categorised trips 3001-3006
        TestApp.pickDate(screen, R.id.editExportDateTo, TODAY.minusDays(4));
        screen.findViewById(R.id.buttonExport).performClick();
        TestApp.waitFor(() -> "Der Export wurde an Ihre E-Mail-Adresse gesendet.".equals(ShadowToast.getTextOfLatestToast()));
        List<ObjectNode> exports = StubServers.account().exports(TestApp.EMAIL);
        assertEquals(1, exports.size());
        assertEquals("pdf", exports.get(0).path("format").asText());
        assertEquals("o2", exports.get(0).path("template_id").asText());
        // trip_ids is compared as JSON text, so both the ids and their order must match.
        assertEquals("[3001,3002,3003,3004,3005,3006]", exports.get(0).path("trip_ids").toString());

        // swapped dates, from four days ago back to five: both days are exported
        TestApp.pickDate(screen, R.id.editExportDateFrom, TODAY.minusDays(4));
        // Here the from date lies after the to date. The four expected ids are the part of the
        // previous range that falls on these two days.
        TestApp.pickDate(screen, R.id.editExportDateTo, TODAY.minusDays(5));
        screen.findViewById(R.id.buttonExport).performClick();
        // The count reaching two marks the second export. get(1) relies on the list keeping
        // exports in the order they were made.
        TestApp.waitFor(() -> StubServers.account().exports(TestApp.EMAIL).size() == 2);
        assertEquals("[3003,3004,3005,3006]", StubServers.account().exports(TestApp.EMAIL).get(1).path("trip_ids").toString());

        shadowOf(screen).clickMenuItem(R.id.action_export_info);
        // next() waits for the activity that the menu item starts.
        assertTrue(TestApp.next() instanceof ExportInfoActivity);
    }

    @Test
    public void dialogsOpenWhileTheScreenTurnsCloseAndOpenAgainOnTheNewScreen() {
        Activity screen = openExport();
        screen.findViewById(R.id.editExportDateTo).performClick();
        TestApp.idle();
        // recreate saves the state and rebuilds the activity, as on rotation. The date picker
        // fragment must not be restored on the new screen.
        screen = TestApp.recreate(screen);
        assertNull(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("datePicker"));

        screen.findViewById(R.id.editExportTaxAddress).performClick();
        TestApp.idle();
        // The same holds for the tax address dialog, which must still open and save normally on
        // the rebuilt screen.
        screen = TestApp.recreate(screen);
        assertNull(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("pick-address-fragment"));
        screen.findViewById(R.id.editExportTaxAddress).performClick();
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editAddressStreet)).setText("Musterweg 5");
        ((EditText) dialog.findViewById(R.id.editAddressCode)).setText("10115");
        ((EditText) dialog.findViewById(R.id.editAddressCity)).setText("Berlin");
        // Saving from the dialog opened on the rebuilt screen must still reach the server.
        dialog.findViewById(R.id.buttonSave).performClick();
        TestApp.waitFor(() -> taxAddress().has("city"));
    }

    @Test
    public void emptyRangeUncategorisedTripsAndFutureDatesGiveTheirDialogs() {
        Activity screen = openExport();

        // the default range ends a week ago, before the first trip
        screen.findViewById(R.id.buttonExport).performClick();
        TestApp.waitFor(() -> "Keine Fahrten".equals(dialogTitle()));

        // up to today: the uncategorised trips 3010-3014 (server code 81)
        TestApp.pickDate(screen, R.id.editExportDateTo, TODAY);
        screen.findViewById(R.id.buttonExport).performClick();
        TestApp.waitFor(() -> "Unkategorisierte Fahrten".equals(dialogTitle()));

        TestApp.pickDate(screen, R.id.editExportDateTo, TODAY.plusDays(1));
        screen.findViewById(R.id.buttonExport).performClick();
        // A plain idle is enough because the future end date is refused on the screen itself.
        TestApp.idle();
        assertEquals("Ungültiger Zeitraum", dialogTitle());
        // None of the three attempts in this test created an export.
        assertTrue(StubServers.account().exports(TestApp.EMAIL).isEmpty());
    }

    @Test
    public void csvSwitchedOnIsOfferedAndExported() {
        Activity screen = openExport();
        TestApp.withText(screen, "Weitere Exportformate freischalten").performClick();
        Activity install = TestApp.next();
        // The link opens the screen that switches on extra formats.
        assertTrue(install instanceof ExportInstallActivity);

        ((CheckBox) install.findViewById(R.id.checkboxCsv)).setChecked(true);
        install.findViewById(R.id.buttonSave).performClick();
        // The preference is read right after this point, relying on the save having reached the
        // server by the time the screen finishes.
        TestApp.waitFor(install::isFinishing);
        JsonNode map = StubServers.account().entities(TestApp.EMAIL, "preference").get(0).path("payload").path("map");
        // The flags are stored as strings in the preference map: CSV on, WISO off.
        assertEquals("true", map.path("xmlexport_csv_enabled").asText());
        assertEquals("false", map.path("xmlexport_wiso_enabled").asText());

        Spinner format = screen.findViewById(R.id.editExportFormat);
        // With CSV on, the spinner offers two formats. Position 1 is expected to be CSV, as the
        // export's format check below confirms.
        assertEquals(2, format.getCount());
        format.setSelection(1);
        TestApp.idle();
        TestApp.pickDate(screen, R.id.editExportDateTo, TODAY.minusDays(4));
        screen.findViewById(R.id.buttonExport).performClick();
        TestApp.waitFor(() -> !StubServers.account().exports(TestApp.EMAIL).isEmpty());
        assertEquals("csv", StubServers.account().exports(TestApp.EMAIL).get(0).path("format").asText());
    }

    /**
     * Every test starts from a trip list whose first sync has ended, then opens Export from the
     * drawer.
     */
    private static Activity openExport() {
        return TestApp.drawer(TestApp.signIn(), "Export");
    }

    /**
     * path() gives a missing node rather than null, so has("city") stays false until a tax address
     * is saved.
     */
    private static JsonNode taxAddress() {
        return StubServers.account().entities(TestApp.EMAIL, "profile").get(0).path("payload").path("taxAddress");
    }

    /**
     * Returns null when no dialog has been shown yet or the latest dialog has no textTitle view,
     * so waitFor keeps polling instead of throwing.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : dialog.findViewById(R.id.textTitle);
        return title == null ? null : title.getText().toString();
    }
}

/*
 * Drives the business-trip editor reached from list to detail to the business button, fills the
 * labeled fields and saves. It then compares trip, contact and reason entities on the stub server.
 * Helpers find list rows by item id, unwrap labeled fields to their AutoCompleteTextView, and look
 * entities up by id or by name. snapping writes address_snapping into the locally stored
 * preference before the editor opens. One test fixes Joda's clock, so tearDown restores it.
 */
package de.beltarix.vimcar.trip.editcategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vimcar.spots.R;

import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.model.Preference;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.trip.detail.TripDetailActivity;
import de.beltarix.vimcar.widgets.LabeledEditText;

import java.util.List;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.StubServers;

/** A trip made a business trip in its editor, reached from the trip list through the detail. */
@RunWith(RobolectricTestRunner.class)
public class TripEditTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @After
    public void tearDown() {
        // Without this, the fixed time of one test would leak into later tests in the same JVM.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void businessTripIsSavedWithNewReasonAndNewContact() {
        Activity list = TestApp.signIn();
        Activity detail = openTrip(list, 3014);
        TestApp.withText(detail, "Dienstfahrt").performClick();
        Activity edit = TestApp.next();

        // Torstraße 110 has no stored contact nearby: the form starts empty, "create contact" ticked.
        assertEquals("", field(edit, R.id.edit_trip_contact_name).getText().toString());
        assertTrue(((CheckBox) edit.findViewById(R.id.check_contact_autocreate)).isChecked());
        field(edit, R.id.edit_trip_contact_name).setText("Paul Richter");
        field(edit, R.id.edit_trip_company).setText("Richter Bau");
        field(edit, R.id.edit_trip_reason).setText("Bauabnahme");
        field(edit, R.id.edit_trip_comment).setText("Rohbau");
        save(edit);

        JsonNode trip = payload("trip", 3014);
        assertEquals("BUSINESS", trip.path("category").asText());
        assertEquals("Paul Richter", trip.path("contactName").asText());
        assertEquals("Richter Bau", trip.path("contactCompany").asText());
        assertEquals("Bauabnahme", trip.path("reason").asText());
        assertEquals("Rohbau", trip.path("comment").asText());
        // The new reason and contact are stored as their own entities; the contact takes the
        // trip's end address and coordinates (within 1e-6).
        assertNotNull(named("reason", "Bauabnahme"));
        JsonNode contact = named("contact", "Paul Richter");
        assertEquals("Richter Bau", contact.path("company").asText());
        assertEquals("Torstraße 110", contact.path("address").path("streetName").asText());
        assertEquals(52.52908, contact.path("worldCoordinates").path("latitude").asDouble(), 1e-6);
        assertTrue(ShadowToast.showedToast("Kontakt Paul Richter wurde angelegt."));

        // The detail closes with the trip's id; the list tells it was categorised, the detail shows it.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Default 0 makes a missing id extra fail the assert.
        assertEquals(3014, shadowOf(detail).getResultIntent().getLongExtra(TripDetailActivity.TRIP_ID_KEY, 0));
        assertTrue(TestApp.texts(list).contains("Fahrt als Dienstfahrt kategorisiert"));
        Activity again = openTrip(list, 3014);
        assertTrue(TestApp.texts(again).contains("Paul Richter, Richter Bau, Bauabnahme, Rohbau"));
    }

    @Test
    public void snappedContactIsPrefilledAndAChosenStoredContactIsUpdated() {
        Activity list = TestApp.signIn();
        Activity detail = openTrip(list, 3012);
        // The trip ends at Anna Schmidt's address: with address snapping off the form stays empty.
        snapping(list, "false");
        TestApp.withText(detail, "Dienstfahrt").performClick();
        Activity unsnapped = TestApp.next();
        assertEquals("", field(unsnapped, R.id.edit_trip_contact_name).getText().toString());
        // Cancel closes the unsnapped editor so it can be opened again with snapping on.
        unsnapped.findViewById(R.id.actionbar_cancel).performClick();
        snapping(list, "true");
        TestApp.withText(detail, "Dienstfahrt").performClick();
        Activity edit = TestApp.next();

        // With it on, the form is filled from the contact within the snapping radius.
        AutoCompleteTextView name = field(edit, R.id.edit_trip_contact_name);
        assertEquals("Anna Schmidt", name.getText().toString());
        assertEquals("Schmidt & Partner GmbH", field(edit, R.id.edit_trip_company).getText().toString());
        assertEquals("Projektbesprechung", field(edit, R.id.edit_trip_reason).getText().toString());

        // Choosing a stored contact among the name's suggestions fills the form with it.
        TestApp.waitFor(() -> !((TripEditActivity) edit).getSupportLoaderManager().hasRunningLoaders());
        name.setText("Clara");
        ListAdapter suggestions = name.getAdapter();
        TestApp.waitFor(() -> suggestions.getCount() == 1);
        // Clicking the suggestion's row view stands in for a tap in the dropdown.
        suggestions.getView(0, null, (ViewGroup) name.getParent()).performClick();
        assertEquals("Neumann Design", field(edit, R.id.edit_trip_company).getText().toString());
        // Choosing a stored contact hides the create-contact checkbox.
        assertEquals(View.GONE, edit.findViewById(R.id.check_contact_autocreate).getVisibility());
        field(edit, R.id.edit_trip_reason).setText("Messebesuch");
        save(edit);

        JsonNode trip = payload("trip", 3012);
        assertEquals("Clara Neumann", trip.path("contactName").asText());
        assertEquals("Messebesuch", trip.path("reason").asText());
        // The chosen stored contact 2703 takes the new reason, and the unchanged counts of three
        // contacts and three reasons show nothing was created.
        assertEquals("Messebesuch", payload("contact", 2703).path("reason").asText());
        assertEquals(3, StubServers.account().entities(TestApp.EMAIL, "contact").size());
        assertEquals(3, StubServers.account().entities(TestApp.EMAIL, "reason").size());
    }

    @Test
    public void invalidFormShowsErrorsAndSendsNothing() {
        Activity list = TestApp.signIn();
        Activity detail = openTrip(list, 3014);
        TestApp.withText(detail, "Dienstfahrt").performClick();
        Activity edit = TestApp.next();
        TextView contactError = edit.findViewById(R.id.textErrorInvalidContact);

        // Empty form: name or company missing, and no reason.
        edit.findViewById(R.id.actionbar_done).performClick();
        assertTrue(contactError.isShown());
        // The empty form shows both the contact error and an error on the reason.
        assertNotNull(field(edit, R.id.edit_trip_reason).getError());

        // A company alone is enough, a blank reason is not.
        field(edit, R.id.edit_trip_company).setText("Richter Bau");
        field(edit, R.id.edit_trip_reason).setText("   ");
        edit.findViewById(R.id.actionbar_done).performClick();
        assertFalse(contactError.isShown());
        // A whitespace-only reason counts as blank; the editor stays open and the server trip is
        // still NEW, so nothing was sent.
        assertNotNull(field(edit, R.id.edit_trip_reason).getError());
        assertFalse(edit.isFinishing());
        assertEquals("NEW", payload("trip", 3014).path("category").asText());

        // With a stored reason the trip is saved, and no reason is created again.
        field(edit, R.id.edit_trip_reason).setText("Kundentermin");
        ((CheckBox) edit.findViewById(R.id.check_contact_autocreate)).setChecked(false);
        save(edit);
        assertEquals("BUSINESS", payload("trip", 3014).path("category").asText());
        // With a stored reason and auto-create unticked, the counts stay at three: no reason or
        // contact was added.
        assertEquals(3, StubServers.account().entities(TestApp.EMAIL, "reason").size());
        assertEquals(3, StubServers.account().entities(TestApp.EMAIL, "contact").size());
    }

    @Test
    public void tripsOutsideTheEditableWindowAreRefusedWithoutTripEditor() {
        Activity list = TestApp.signIn();
        Subscription subscription = DI.from(list).localStorage().subscription().read();
        subscription.revokePermission(Subscription.Permission.tripeditor);
        DI.from(list).localStorage().subscription().update(subscription);
        // Three days on, the business trip of five days ago ended eight days ago.
        DateTimeUtils.setCurrentMillisFixed(System.currentTimeMillis() + 3 * 86400000L);

        Activity detail = openTrip(list, 3003);
        TestApp.withText(detail, "Jonas Weber, Weber Logistik, Kundentermin").performClick();

        // Tapping the business row, which shows contact, company and reason joined, is refused
        // with the seven-day toast, and no editor is started.
        assertTrue(ShadowToast.showedToast("Diese Fahrt ist älter als 7 Tage und kann nicht mehr bearbeitet werden."));
        assertNull(shadowOf(TestApp.application()).getNextStartedActivity());
    }

    private static void snapping(Activity list, String on) {
        Preference preference = DI.from(list).localStorage().preference().read();
        preference.getMap().put("address_snapping", on);
        DI.from(list).localStorage().preference().update(preference);
    }

    /** Taps the trip's row in the trip list and returns the detail screen. */
    static Activity openTrip(Activity list, long tripId) {
        // The sticky-header view wraps a plain ListView whose item ids are trip ids, so rows are
        // matched by id and day headers do not shift the lookup.
        ListView rows = ((StickyListHeadersListView) list.findViewById(R.id.list_trip_days)).getWrappedList();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemIdAtPosition(i) == tripId) {
                // Passes a row view built by the adapter along with position and id, so the click
                // listener gets what a real tap would give.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, tripId);
                return TestApp.next();
            }
        }
        // A trip not in the list fails the test instead of returning null.
        throw new AssertionError("trip " + tripId + " not listed");
    }

    private static AutoCompleteTextView field(Activity edit, int id) {
        // Each form field is a LabeledEditText; text and errors live on the wrapped
        // AutoCompleteTextView.
        return ((LabeledEditText) edit.findViewById(id)).getAutoCompleteTextView();
    }

    private static void save(Activity edit) {
        edit.findViewById(R.id.actionbar_done).performClick();
        TestApp.idle();
        // Fails unless the editor finishes with RESULT_OK; the invalid-form checks press done
        // directly because they expect it to stay open.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    private static JsonNode payload(String type, long id) {
        for (ObjectNode entity : StubServers.account().entities(TestApp.EMAIL, type)) {
            // path yields a missing node for an absent id, which reads as 0 and so matches no real
            // id.
            if (entity.path("id").asLong() == id) {
                return entity.path("payload");
            }
        }
        throw new AssertionError(type + " " + id + " not on the server");
    }

    private static JsonNode named(String type, String name) {
        List<ObjectNode> entities = StubServers.account().entities(TestApp.EMAIL, type);
        for (ObjectNode entity : entities) {
            if (name.equals(entity.path("payload").path("name").asText())) {
                return entity.path("payload");
            }
        }
        // Null means no entity of that type has the name.
        return null;
    }
}

/*
 * Exercises the contacts list opened from the drawer: filtering it, creating a contact with a
 * company and an address, editing one, deleting one, refusing an empty one, and returning a tapped
 * contact when the list was started for a result. The phone's address book is the AddressBook
 * provider registered in setUp; the edit screen's name field reads its suggestions from it. Server
 * state is read back from the account stub server through contact(), and the local store through
 * DI. The list is paused while covered and resumed afterwards, as the system would do, so that it
 * reloads and shows server changes.
 */
package de.beltarix.vimcar.contactsreasons.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vimcar.spots.R;

import de.beltarix.connector.google.AddressDTO;
import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.address.search.SearchAddressActivity;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.trip.editcategory.TripEditActivity;
import de.beltarix.vimcar.widgets.LabeledEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServers;

/** The contact list from the drawer, with its filter; contacts created, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void setUp() {
        TestApp.reset();
        // Registering AddressBook under the contacts authority means every contacts query the app
        // makes is answered by it.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void listFiltersThenAContactIsCreatedAndDeleted() {
        Activity contacts = TestApp.drawer(TestApp.signIn(), "Kontakte");
        assertTrue(TestApp.texts(contacts).contains("Anna Schmidt"));

        // "Suchen" opens the search field whose text view is read next.
        TestApp.withText(contacts, "Suchen").performClick();
        TestApp.idle();
        TextView query = contacts.findViewById(R.id.search_src_text);
        // The filter ignores case: "WEBER" still matches "Jonas Weber".
        query.setText("WEBER");
        TestApp.waitFor(() -> !TestApp.texts(contacts).contains("Anna Schmidt"));
        assertTrue(TestApp.texts(contacts).contains("Jonas Weber"));
        // Clearing the filter lets the whole list return for the checks that follow.
        query.setText("");

        TestApp.withText(contacts, "Kontakt hinzufügen").performClick();
        Activity edit = TestApp.next();
        // Covered by the edit screen, the list is paused as Android does.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(contacts);
        // The name suggests the address book's people; choosing one brings its company along.
        AutoCompleteTextView name = field(edit, R.id.edit_name);
        // The address book is read asynchronously; one entry, Paul Becker, means it has loaded.
        TestApp.waitFor(() -> name.getAdapter() != null && name.getAdapter().getCount() == 1);
        // Typing "Pau" matches the only person in the address book.
        name.setText("Pau");
        // The row the drop-down shows; the test window gets no visibility, so it does not drop down.
        View suggestion = ((ListAdapter) name.getAdapter()).getView(0, null, (ViewGroup) name.getParent());
        assertEquals("Paul Becker", ((TextView) suggestion.findViewById(R.id.contact_row_name)).getText().toString());
        // Picking the person runs a second address-book query by the person's id, which supplies
        // "Becker Bau".
        suggestion.performClick();
        TestApp.withText(edit, "Becker Bau");
        ((View) TestApp.withText(edit, "Adresse hinzufügen").getParent()).performClick();
        // The search's intent is taken as it was started, so the test can check it and then start
        // it by hand.
        Intent search = shadowOf(TestApp.application()).getNextStartedActivity();
        assertEquals(SearchAddressActivity.class.getName(), search.getComponent().getClassName());
        // The search starts with the company: its suggestions show without typing.
        Activity searchScreen = TestApp.start(search);
        TestApp.waitFor(() -> TestApp.texts(searchScreen).contains("Adresse manuell eingeben"));
        Address linden = new Address(null, "Unter den Linden 77", "10117", "Berlin", "Deutschland");
        // The search's answer is made up here and delivered to the edit screen as its result.
        shadowOf(edit).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("address", AddressDTO.from(linden, new WorldCoordinates(52.51628, 13.38066))));
        TestApp.withText(edit, "Unter den Linden 77, Berlin");
        edit.findViewById(R.id.actionbar_done).performClick();
        // Saving creates the contact on the server, and the edit screen closes.
        TestApp.finished(edit);

        // The server copy carries the company from the address book and the street from the search
        // result.
        ObjectNode created = contact("Paul Becker");
        assertEquals("Becker Bau", created.at("/payload/company").asText());
        assertEquals("Unter den Linden 77", created.at("/payload/address/streetName").asText());
        // Resuming makes the list load again, which brings in the new contact.
        instrumentation.callActivityOnResume(contacts);
        TestApp.waitFor(() -> TestApp.texts(contacts).contains("Paul Becker"));

        row(contacts, "Paul Becker").performClick();
        Activity update = TestApp.next();
        TestApp.withText(update, "Kontakt löschen").performClick();
        TestApp.idle();
        // Deleting asks for confirmation first; the dialog is fetched as the latest one shown.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.finished(update);

        assertNull(contact("Paul Becker"));
        // The local store must drop the contact too, matched by the server id it was created with.
        assertTrue(DI.from(contacts).localStorage().contacts().readAll().stream()
                .noneMatch(contact -> contact.getServerId() == created.get("id").asLong()));
        TestApp.waitFor(() -> !TestApp.texts(contacts).contains("Paul Becker"));
    }

    @Test
    public void editedContactLosesItsAddressWithUndoAndIsUpdatedOnTheServer() {
        Activity contacts = TestApp.drawer(TestApp.signIn(), "Kontakte");
        row(contacts, "Anna Schmidt").performClick();
        Activity edit = TestApp.next();
        // Once the address book is read, the form is filled again from the contact.
        TestApp.waitFor(() -> field(edit, R.id.edit_name).getAdapter().getCount() == 1);
        View deleteAddress = edit.findViewById(R.id.buttonDeleteAddress);

        // Removing the address shows the add-address row again, together with an undo offer.
        deleteAddress.performClick();
        TestApp.withText(edit, "Adresse hinzufügen");
        // Undo restores the previous address, "Potsdamer Platz 1, Berlin".
        TestApp.withText(edit, "Rückgängig").performClick();
        TestApp.withText(edit, "Potsdamer Platz 1, Berlin");
        deleteAddress.performClick();
        // After 5000 ms the undo offer is gone, so the second removal stands.
        TestApp.idleFor(5000);
        assertFalse(TestApp.texts(edit).contains("Rückgängig"));
        field(edit, R.id.edit_company).setText("Schmidt AG");
        edit.findViewById(R.id.actionbar_done).performClick();
        TestApp.finished(edit);

        ObjectNode anna = contact("Anna Schmidt");
        assertEquals("Schmidt AG", anna.at("/payload/company").asText());
        // The server may drop the address key or store it as null; either way counts as removed.
        assertTrue(anna.at("/payload/address").isMissingNode() || anna.at("/payload/address").isNull());
        // The list row shows the new company once the list has refreshed.
        TestApp.waitFor(() -> TestApp.texts(contacts).contains("Schmidt AG"));
    }

    @Test
    public void contactWithoutNameOrCompanyIsRefused() {
        Activity contacts = TestApp.drawer(TestApp.signIn(), "Kontakte");
        TestApp.withText(contacts, "Kontakt hinzufügen").performClick();
        Activity edit = TestApp.next();
        // A company of spaces only counts as empty, and there is no name either.
        field(edit, R.id.edit_company).setText("  ");
        edit.findViewById(R.id.actionbar_done).performClick();
        TestApp.idle();
        TestApp.withText(edit, "Bitte geben Sie einen Namen oder eine Firma an.");
        assertFalse(edit.isFinishing());
        // The server still holds the three contacts the account starts with, so nothing was sent.
        assertEquals(3, StubServers.account().entities(TestApp.EMAIL, "contact").size());
    }

    @Test
    public void startedForAResultTheListReturnsTheTappedContact() {
        TestApp.signIn();
        Activity contacts = TestApp.start(ContactsActivity.class);
        // With a calling activity set, the list acts as a picker and does not open the edit
        // screen.
        shadowOf(contacts).setCallingActivity(new ComponentName(contacts, TripEditActivity.class));
        TestApp.waitFor(() -> TestApp.texts(contacts).contains("Jonas Weber"));

        row(contacts, "Jonas Weber").performClick();
        assertTrue(contacts.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        // The extra holds the tapped contact's id; 0 would mean the extra is missing.
        assertEquals(2702, shadowOf(contacts).getResultIntent().getLongExtra("contactID", 0));
        // Tapping only returns the contact; no other screen is started.
        assertNull(shadowOf(TestApp.application()).getNextStartedActivity());
    }

    /** The list row that shows the contact's name. */
    private static View row(Activity activity, String name) {
        // The name text sits two levels below the clickable row.
        return (View) TestApp.withText(activity, name).getParent().getParent();
    }

    private static AutoCompleteTextView field(Activity activity, int id) {
        // The labelled field wraps the auto-complete view that holds the text and the adapter.
        return ((LabeledEditText) activity.findViewById(id)).getAutoCompleteTextView();
    }

    /**
     * Returns null when no server contact has that name; the deletion check relies on this.
     */
    private static ObjectNode contact(String name) {
        for (ObjectNode contact : StubServers.account().entities(TestApp.EMAIL, "contact")) {
            if (name.equals(contact.at("/payload/name").asText())) {
                return contact;
            }
        }
        return null;
    }

    /** The phone's address book: one person, who works for a company. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, so values are placed by position, in the
            // order the app asks for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Queries under /contacts list the people: id 7, a lookup key, the name and a null
            // fourth column.
            if (uri.getPath().startsWith("/contacts")) {
                cursor.addRow(new Object[] {7L, "lookup7", "Paul Becker", null});
            } else if (args[0].equals("7")) {
                cursor.addRow(new Object[] {"Becker Bau"});
            }
            // An unknown id gets an empty cursor, with no company.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider only answers reads; inserts, deletes and updates change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

/*
 * Drives the address edit screen along two routes: from a trip's end address through the search's
 * manual-entry row, and started directly with an update intent. The query typed into the search is
 * split into street, postal code and house number fields. Saving finishes the screen with an
 * "address" extra holding the street and the geocoded coordinates. The search screen then passes
 * that extra on as its own result. For an incomplete address, the tests check that a confirmation
 * dialog comes first and that the initial coordinates are kept when geocoding finds nothing.
 */
package de.beltarix.vimcar.address.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.connector.google.AddressDTO;
import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.WorldCoordinates;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The address edit, opened from the search's manual row. Saving geocodes through the
 * platform geocoder (it has no service under Robolectric and gives up after 15 s), then the
 * Geocoding stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAddressActivityTest {

    @Before
    public void setUp() {
        // Each test signs in or starts its screen itself, from the state that reset leaves.
        TestApp.reset();
    }

    @Test
    public void manualAddressIsGeocodedAndHandedBackThroughTheSearch() {
        // Tapping the trip opens its detail; the end address there opens the search.
        TestApp.clickItem(TestApp.signIn(), "Torstraße 110, Berlin");
        TestApp.next().findViewById(R.id.endAddress).performClick();
        Activity search = TestApp.next();
        ((SearchView) search.findViewById(R.id.editSearchAddress))
                .setQuery("Karl-Marx-Allee 90, 10243, Berlin, Deutschland", false);
        // Suggestions arrive asynchronously, so the test waits for the manual row before clicking
        // it; clickItem would otherwise find no such row.
        TestApp.waitFor(() -> TestApp.texts(search).contains("Adresse manuell eingeben"));
        TestApp.clickItem(search, "Adresse manuell eingeben");
        Activity edit = TestApp.next();
        // From "Karl-Marx-Allee 90, 10243, Berlin, Deutschland" the street field gets only the
        // name, without the number.
        assertEquals("Karl-Marx-Allee", field(edit, R.id.editAddressStreet).getText().toString());
        assertEquals("10243", field(edit, R.id.editAddressCode).getText().toString());
        // The trailing "90" of the first part goes to the number field.
        assertEquals("90", field(edit, R.id.editAddressStreetNumber).getText().toString());
        // Saving starts geocoding off the main thread, so the finish is awaited below rather than
        // asserted at once.
        edit.findViewById(R.id.actionbar_done).performClick();

        TestApp.waitFor(edit::isFinishing);
        AddressDTO edited = shadowOf(edit).getResultIntent().getParcelableExtra("address");
        // The saved street name joins the street and the number again: "Karl-Marx-Allee" plus
        // "90".
        assertEquals("Karl-Marx-Allee 90", edited.getAddress().getStreetName());
        // The coordinates are compared to within 1e-6 degrees.
        assertEquals(52.51729, edited.getWorldCoordinates().getLatitude(), 1e-6);
        assertEquals(13.44196, edited.getWorldCoordinates().getLongitude(), 1e-6);
        // Results are not delivered between activities here, so the edit's result is handed to the
        // search by hand, with the edit's own intent as the request.
        shadowOf(search).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The search finishes as soon as it gets the result and passes the same address on.
        assertTrue(search.isFinishing());
        AddressDTO returned = shadowOf(search).getResultIntent().getParcelableExtra("address");
        assertEquals("Karl-Marx-Allee 90", returned.getAddress().getStreetName());
        assertEquals(52.51729, returned.getWorldCoordinates().getLatitude(), 1e-6);
    }

    @Test
    public void typedStreetWithCodeAndCityFillsTheCodeField() {
        TestApp.clickItem(TestApp.signIn(), "Torstraße 110, Berlin");
        TestApp.next().findViewById(R.id.endAddress).performClick();
        Activity search = TestApp.next();
        ((SearchView) search.findViewById(R.id.editSearchAddress)).setQuery("Karl-Marx-Allee 90, 10243 Berlin", false);
        TestApp.waitFor(() -> TestApp.texts(search).contains("Adresse manuell eingeben"));
        TestApp.clickItem(search, "Adresse manuell eingeben");

        // The code is still split off, so the field holds "10243".
        assertEquals("10243", field(TestApp.next(), R.id.editAddressCode).getText().toString());
    }

    @Test
    public void incompleteAddressAsksFirstAndKeepsTheInitialCoordinatesWhenNothingIsFound() {
        // The street carries no house number, which makes the address incomplete.
        Address address = new Address(null, "Nirgendweg", "10115", "Berlin", "Deutschland");
        // Started directly for an update, with initial coordinates that the save can fall back on.
        Activity edit = TestApp.start(EditAddressActivity.newUpdateIntent(TestApp.application(), address,
                new WorldCoordinates(52.52908, 13.40098)));

        edit.findViewById(R.id.actionbar_done).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Die Adresse ist unvollständig. Trotzdem speichern?", shadowOf(dialog).getMessage().toString());
        // Refusing keeps the screen open and marks the number field with an error.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dialog's click handler run before the checks.
        TestApp.idle();
        assertFalse(edit.isFinishing());
        assertNotNull(field(edit, R.id.editAddressStreetNumber).getError());

        // Second attempt: this time the dialog is confirmed, so the address is saved anyway.
        edit.findViewById(R.id.actionbar_done).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestApp.waitFor(edit::isFinishing);
        Intent result = shadowOf(edit).getResultIntent();
        AddressDTO saved = result.getParcelableExtra("address");
        assertEquals("Nirgendweg", saved.getAddress().getStreetName());
        // Nothing is found for "Nirgendweg", so the result keeps the coordinates the screen was
        // started with.
        assertEquals(52.52908, saved.getWorldCoordinates().getLatitude(), 1e-6);
        assertEquals(13.40098, saved.getWorldCoordinates().getLongitude(), 1e-6);
    }

    /**
     * Each labelled field is a compound view; the text sits in its inner view with the id
     * editText.
     */
    private static TextView field(Activity edit, int id) {
        return edit.findViewById(id).findViewById(R.id.editText);
    }
}

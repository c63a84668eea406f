/*
 * Covers the address search in two settings: started from a trip's detail, and started directly
 * for an update with an Austrian address. Picking a place finishes the search with the place as
 * its result. Once that result reaches the detail, trip 3014's end address and coordinates are
 * uploaded to the account stub server and shown in the detail. The second test checks the list's
 * sections when place requests are refused: profile, contacts and the manual row stay, and the
 * suggestion heading goes away.
 */
package de.beltarix.vimcar.address.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;

import com.fasterxml.jackson.databind.JsonNode;
import com.vimcar.spots.R;

import de.beltarix.connector.google.AddressDTO;
import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.model.Address;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** The address search with suggestions from profile, contacts and Google Places. */
@RunWith(RobolectricTestRunner.class)
public class SearchAddressActivityTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void pickedPlaceBecomesTheTripsEndAddress() {
        TestApp.clickItem(TestApp.signIn(), "Torstraße 110, Berlin");
        Activity detail = TestApp.next();
        detail.findViewById(R.id.endAddress).performClick();
        Activity search = TestApp.next();

        // The type helper waits until "Alexanderplatz 1" is among the suggestions before the test
        // goes on.
        type(search, "Alexanderplatz", "Alexanderplatz 1");
        // A place row finishes the search at once, with a toast and the chosen address.
        TestApp.clickItem(search, "Alexanderplatz 1");

        assertTrue(search.isFinishing());
        assertEquals("Die Adresse wurde geändert.", ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(search).getResultIntent();
        AddressDTO picked = result.getParcelableExtra("address");
        assertEquals("Alexanderplatz 1", picked.getAddress().getStreetName());
        assertEquals(52.52192, picked.getWorldCoordinates().getLatitude(), 1e-6);
        // The result is handed to the detail by hand. The detail then writes trip 3014's new end
        // to the server, and that upload is awaited on the next line.
        shadowOf(detail).receiveResult(search.getIntent(), Activity.RESULT_OK, result);
        TestApp.waitFor(() -> endOfTrip3014().path("endAddress").path("streetName").asText().equals("Alexanderplatz 1"));
        // The longitude is uploaded along with the street name.
        assertEquals(13.41321, endOfTrip3014().path("endCoordinates").path("longitude").asDouble(), 1e-6);
        // The detail shows the new end as street and city.
        TestApp.waitFor(() -> TestApp.texts(detail).contains("Alexanderplatz 1, Berlin"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void unknownCountryIsRetriedWithoutItAndRefusedPlacesLeaveTheOtherRows() {
        TestApp.signIn();
        // The initial address is in Wien, Österreich, so searches start out tied to that country.
        Activity search = TestApp.start(SearchAddressActivity.newUpdateIntent(TestApp.application(), null,
                new Address(null, "Kärntner Straße 1", "1010", "Wien", "Österreich"), null));

        // A Berlin street is still suggested, so the query was retried without the Austrian
        // country.
        type(search, "Torstraße", "Torstraße 110");
        // A quota of zero makes the maps stub refuse every further place request.
        StubServers.maps().quota(0);
        // The type helper waits for the profile's "Zuhause" row, because no place row can come
        // anymore.
        type(search, "Berlin", "Zuhause");

        List<String> texts = TestApp.texts(search);
        assertTrue(texts.toString(), texts.containsAll(List.of("Mein Profil", "Zuhause", "Arbeit",
                "Kontakte", "Anna Schmidt", "Clara Neumann", "Adresse manuell eingeben")));
        // With no places answered, the suggestion section and its heading are absent.
        assertFalse(texts.contains("Vorschläge"));
        // Only contacts that match the query are listed, and "Jonas Weber" is not among them.
        assertFalse(texts.contains("Jonas Weber"));
    }

    /** Types the query and waits until the suggestions show the awaited text. */
    private static void type(Activity search, String query, String awaited) {
        ((SearchView) search.findViewById(R.id.editSearchAddress)).setQuery(query, false);
        // waitFor keeps checking the shown texts, since suggestions load asynchronously.
        TestApp.waitFor(() -> TestApp.texts(search).contains(awaited));
    }

    private static JsonNode endOfTrip3014() {
        // The trip is looked up by id among the account's stored trips; its payload holds the end
        // address and coordinates.
        for (JsonNode trip : StubServers.account().entities(TestApp.EMAIL, "trip")) {
            if (trip.path("id").asLong() == 3014) {
                return trip.path("payload");
            }
        }
        // A missing trip fails the test with a clear message instead of a null payload.
        throw new AssertionError("no trip 3014");
    }
}

/*
 * Signs in, opens the profile from the drawer and checks that edits made there reach the account
 * stub. The new home address arrives as the result of the address search screen; the test hands
 * that result in rather than driving the search screen. A delete button removes the work address.
 * After each change the test waits until the screen shows it, then reads the profile payload from
 * the stub, where both changes must hold together.
 */
package de.beltarix.vimcar.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.vimcar.spots.R;

import de.beltarix.connector.google.AddressDTO;
import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.address.search.SearchAddressActivity;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.WorldCoordinates;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

/** The profile shows the account; a new home address or a deleted work address goes to the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    private static JsonNode serverProfile() {
        // Reads afresh on every call, so each assertion sees the stub's current profile; get(0)
        // takes the account's first profile entity.
        return StubServers.account().entities(TestApp.EMAIL, "profile").get(0).get("payload");
    }

    @Test
    public void changedHomeAndDeletedWorkAddressAreSavedOnTheServer() {
        Activity profile = TestApp.drawer(TestApp.signIn(), "Mein Profil");
        List<String> texts = TestApp.texts(profile);
        // 45230 km at the first reading plus the trips' 125 km.
        assertTrue(texts.toString(), texts.containsAll(List.of("Volkswagen Golf", "45355 km", "Max Mustermann",
                "Schönhauser Allee 36, Berlin", "Friedrichstraße 68, Berlin")));

        profile.findViewById(R.id.itemProfilePrivateAddress).performClick();
        // Checks that the tap launched the search screen. Its intent is then reused, so
        // receiveResult answers exactly that request.
        Intent search = shadowOf(profile).getNextStartedActivity();
        assertEquals(SearchAddressActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(profile).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("address", AddressDTO.from(
                new Address(null, "Karl-Marx-Allee 1", "10178", "Berlin", "Deutschland"), new WorldCoordinates(52.52, 13.42))));
        // Polls until the new address is displayed before the server payload is inspected.
        TestApp.waitFor(() -> TestApp.texts(profile).contains("Karl-Marx-Allee 1, Berlin"));
        assertEquals("Karl-Marx-Allee 1", serverProfile().at("/privateAddress/streetName").asText());
        assertEquals(52.52, serverProfile().at("/privateAddressWorldCoordinates/latitude").asDouble(), 1e-9);

        profile.findViewById(R.id.buttonDeleteBusinessAddress).performClick();
        TestApp.waitFor(() -> !TestApp.texts(profile).contains("Friedrichstraße 68, Berlin"));
        assertFalse(serverProfile().has("businessAddress"));
        // The home address set earlier must still be there, so deleting the work address kept the
        // earlier change.
        assertEquals("Karl-Marx-Allee 1", serverProfile().at("/privateAddress/streetName").asText());
    }
}

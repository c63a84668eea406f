/*
 * Opens a commute trip from the list through TripEditTest.openTrip, taps add comment, types a
 * comment in the editor and presses done. It then checks the editor's result code and the trip's
 * server payload, with the comment set and the category left COMMUTE. Finally it checks that the
 * reopened detail shows the comment.
 */
package de.beltarix.vimcar.trip.editcategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vimcar.spots.R;

import de.beltarix.vimcar.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

/** A commute trip's comment edited from its detail and saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class EditCommuteTripTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void commentIsSavedToTheTrip() {
        Activity list = TestApp.signIn();
        Activity detail = TripEditTest.openTrip(list, 3002);
        TestApp.withText(detail, "Kommentar hinzufügen").performClick();
        Activity edit = TestApp.next();

        ((EditText) edit.findViewById(R.id.edit_trip_comment)).setText("Umweg über die Tankstelle");
        edit.findViewById(R.id.actionbar_done).performClick();
        // Polls isFinishing so a save completing outside the first idle still ends the wait.
        TestApp.waitFor(edit::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // findFirst().get() throws NoSuchElementException if trip 3002 is not on the server.
        ObjectNode trip = StubServers.account().entities(TestApp.EMAIL, "trip").stream()
                .filter(t -> t.path("id").asLong() == 3002).findFirst().get();
        assertEquals("Umweg über die Tankstelle", trip.path("payload").path("comment").asText());
        assertEquals("COMMUTE", trip.path("payload").path("category").asText());
        Activity again = TripEditTest.openTrip(list, 3002);
        assertTrue(TestApp.texts(again).contains("Umweg über die Tankstelle"));
    }
}

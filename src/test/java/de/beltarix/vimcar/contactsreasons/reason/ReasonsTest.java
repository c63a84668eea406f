/*
 * Drives the reasons screen, reached through the drawer, and checks the stub account server's
 * reason entities after each step. Both tests call TestApp.reset and sign in, then add reasons
 * through addReason. They read back the server state through names(), which maps each reason's id
 * to its payload name. Text typed into the rows is only checked after the screen has been left and
 * paused, because that is when renames and the deletion of emptied rows reach the server.
 */
package de.beltarix.vimcar.contactsreasons.reason;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vimcar.spots.R;

import de.beltarix.vimcar.TestApp;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** The reasons from the drawer: added, deleted, and edited in place until the screen is left. */
@RunWith(RobolectricTestRunner.class)
public class ReasonsTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void reasonIsAddedDeletedAndRenamedOnLeavingAndAnEmptiedOneDeleted() {
        Activity reasons = TestApp.drawer(TestApp.signIn(), "Anlässe");

        // The dialog closes after a valid submit, and the new name is on the server and shown as a
        // row.
        Dialog dialog = addReason(reasons, "Baustellenbesuch");
        assertFalse(dialog.isShowing());
        assertTrue(names().containsValue("Baustellenbesuch"));
        TestApp.withText(reasons, "Baustellenbesuch");

        // A row is the parent of its text field, so the row's edit field and delete button are
        // looked up inside it. The Messebesuch row is kept only to notice when the list is
        // rebuilt.
        View kundentermin = (View) TestApp.withText(reasons, "Kundentermin").getParent();
        // The deleted row holds focus when its delete button is clicked, so the deletion runs on a
        // row that is being edited.
        kundentermin.findViewById(R.id.reason_edittext).requestFocus();
        View messebesuch = (View) TestApp.withText(reasons, "Messebesuch").getParent();
        kundentermin.findViewById(R.id.reason_button_delete).performClick();
        // Once the server has deleted it, the rows are built again from storage.
        TestApp.waitFor(() -> messebesuch.getParent() == null);
        assertFalse(names().containsValue("Kundentermin"));

        // These edits only change the fields. Nothing here is sent until the screen is left.
        TestApp.withText(reasons, "Messebesuch").setText("Messe Hannover");
        TestApp.withText(reasons, "Projektbesprechung").setText("");
        TestApp.drawer(reasons, "Fahrtenbuch");
        // The pause is driven by hand after leaving through the drawer. The wait then counts the
        // outcome: the three starting reasons, plus Baustellenbesuch, minus Kundentermin and the
        // emptied Projektbesprechung, leave 2.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(reasons);
        TestApp.waitFor(() -> names().size() == 2);
        // The renamed reason keeps id 2603, so the rename updates the same entity rather than
        // adding a new one.
        assertEquals("Messe Hannover", names().get(2603L));
        assertTrue(names().containsValue("Baustellenbesuch"));
    }

    @Test
    public void reasonWithoutNameIsRefused() {
        Activity reasons = TestApp.drawer(TestApp.signIn(), "Anlässe");

        // A name of only spaces counts as empty: the toast shows, the dialog stays open and the
        // server keeps its three reasons.
        Dialog dialog = addReason(reasons, "  ");

        assertEquals("Darf nicht leer sein", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(3, names().size());
    }

    /**
     * Clicks the add button, types the name and submits. Idling after each click lets the dialog
     * appear and lets the submit's work finish, so callers can check the dialog and the server
     * right away.
     */
    private static Dialog addReason(Activity reasons, String name) {
        TestApp.withText(reasons, "Anlass hinzufügen").performClick();
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_name)).setText(name);
        dialog.findViewById(R.id.button_submit).performClick();
        TestApp.idle();
        return dialog;
    }

    /** The reasons on the server, name by id. */
    private static Map<Long, String> names() {
        // LinkedHashMap keeps the server's order, and a repeated id would overwrite the earlier
        // name.
        Map<Long, String> names = new LinkedHashMap<>();
        for (ObjectNode reason : StubServers.account().entities(TestApp.EMAIL, "reason")) {
            names.put(reason.get("id").asLong(), reason.at("/payload/name").asText());
        }
        return names;
    }
}

/*
 * Sends feedback from two entry points and checks the tickets the stub helpdesk receives. The
 * drawer's feedback screen is driven through empty, offline and online sends. The profile's plug
 * buttons each open a feedback screen whose ticket carries its own type, priority and tags.
 * Sending is always the send menu item followed by an idle, and tickets are read back in the order
 * they arrived.
 */
package de.beltarix.vimcar.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vimcar.spots.R;

import de.beltarix.vimcar.TestApp;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** Feedback tickets reach the helpdesk from the drawer and from the profile's plug buttons. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void feedbackFromTheDrawerIsSentWithTheContactChoice() {
        Activity feedback = TestApp.drawer(TestApp.signIn(), "Feedback");
        CheckBox contactMe = feedback.findViewById(R.id.checkboxFeedbackEmail);
        // The contact-me box starts ticked.
        assertTrue(contactMe.isChecked());
        EditText message = feedback.findViewById(R.id.editFeedbackMessage);

        // An empty message is refused on the field; offline nothing is sent either.
        send(feedback);
        // The empty send only sets the field error.
        assertEquals("Darf nicht leer sein", message.getError().toString());
        message.setText("Die Karte lädt langsam.");
        ConnectivityManager connectivity =
                (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept before it is cleared, so it can be put back for the online
        // send.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send(feedback);
        assertEquals("Keine Internetverbindung.", ShadowToast.getTextOfLatestToast());
        // Idling for a second gives any delayed send time to run before checking that no ticket
        // arrived.
        TestApp.idleFor(1000);
        assertTrue(StubServers.helpdesk().tickets().isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The click unticks contact-me. The ticket then carries the signed-in requester and the
        // message, with no type and empty tags.
        contactMe.performClick();
        send(feedback);
        TestApp.waitFor(() -> "Vielen Dank für Ihr Feedback!".equals(ShadowToast.getTextOfLatestToast()));
        List<ObjectNode> tickets = StubServers.helpdesk().tickets();
        assertEquals(1, tickets.size());
        JsonNode ticket = tickets.get(0);
        assertEquals("Max Mustermann", ticket.path("requester").path("name").asText());
        assertEquals(TestApp.EMAIL, ticket.path("requester").path("email").asText());
        assertEquals("Die Karte lädt langsam.", ticket.path("comment").path("body").asText());
        assertEquals("Android o2", ticket.path("subject").asText());
        assertFalse(ticket.has("type"));
        assertEquals("[]", ticket.path("tags").toString());
    }

    @Test
    public void plugTicketsFromTheProfileShowTheirResult() {
        Activity profile = TestApp.drawer(TestApp.signIn(), "Mein Profil");

        // Each plug button opens its own screen and gives its own empty-message error.
        Activity broken = plugTicket(profile, "Stecker defekt", "Bitte beschreiben Sie das Problem mit Ihrem Stecker.");
        Activity disconnected = plugTicket(profile, "Stecker getrennt", "Bitte geben Sie eine Nachricht ein.");

        List<ObjectNode> tickets = StubServers.helpdesk().tickets();
        assertEquals(2, tickets.size());
        // kind joins type, priority and the tags JSON. A broken plug gives an urgent incident, and
        // a removed one gives a high-priority problem.
        assertEquals("incident urgent [\"is_o2_user\",\"broken_stecker\"]", kind(tickets.get(0)));
        assertEquals("problem high [\"is_o2_user\",\"stecker_removed\"]", kind(tickets.get(1)));
        assertEquals("Stecker defekt", tickets.get(0).path("comment").path("body").asText());
        for (Activity screen : new Activity[] {broken, disconnected}) {
            // The input gives way to the thanks, and the send action is gone.
            assertFalse(screen.findViewById(R.id.editFeedbackMessage).isShown());
            assertFalse(TestApp.texts(screen).contains("Senden"));
        }
    }

    /** Opens the plug feedback screen by its profile button, tries it empty, then sends the button's text. */
    private static Activity plugTicket(Activity profile, String button, String emptyError) {
        TestApp.withText(profile, button).performClick();
        Activity screen = TestApp.next();
        EditText message = screen.findViewById(R.id.editFeedbackMessage);
        // The first send, with the field still empty, only sets the error checked next.
        send(screen);
        assertEquals(emptyError, message.getError().toString());
        message.setText(button);
        send(screen);
        // The thanks here is text on the screen itself, not a toast.
        TestApp.waitFor(() -> TestApp.texts(screen).contains("Vielen Dank für Ihr Feedback!"));
        return screen;
    }

    /**
     * Idling after the menu click runs the send's main-thread work before the caller checks errors
     * or toasts.
     */
    private static void send(Activity feedback) {
        shadowOf(feedback).clickMenuItem(R.id.action_send_feedback);
        TestApp.idle();
    }

    private static String kind(JsonNode ticket) {
        // tags is appended as a JsonNode, so its JSON text, with brackets and quotes, forms the
        // tail.
        return ticket.path("type").asText() + " " + ticket.path("priority").asText() + " " + ticket.path("tags");
    }
}

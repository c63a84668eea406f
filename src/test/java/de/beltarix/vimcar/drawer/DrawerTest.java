/*
 * Walks the drawer from the signed-in trip list through every item, each step opening from the
 * screen the step before reached. items and screens are parallel arrays: the label at index i must
 * open the class at the same index. The last label leads back to the trip list, so the walk ends
 * where it began. After each move, the drawer of the screen that was left is checked for the count
 * of uncategorised trips.
 */
package de.beltarix.vimcar.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.contactsreasons.contact.ContactsActivity;
import de.beltarix.vimcar.contactsreasons.reason.ReasonsActivity;
import de.beltarix.vimcar.export.select.ExportActivity;
import de.beltarix.vimcar.feedback.FeedbackActivity;
import de.beltarix.vimcar.profile.ProfileActivity;
import de.beltarix.vimcar.settings.SettingsActivity;
import de.beltarix.vimcar.statistic.StatisticActivity;
import de.beltarix.vimcar.trip.overview.TripOverviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer of each drawer screen opens the next item's screen and counts the uncategorised trips. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void eachDrawerScreenOpensTheNextItemAndShowsTheBadge() {
        String[] items = {"Kontakte", "Anlässe", "Export", "Statistik", "Mein Profil", "Einstellungen", "Feedback",
                "Fahrtenbuch"};
        Class<?>[] screens = {ContactsActivity.class, ReasonsActivity.class, ExportActivity.class,
                StatisticActivity.class, ProfileActivity.class, SettingsActivity.class, FeedbackActivity.class,
                TripOverviewActivity.class};
        Activity screen = TestApp.signIn();
        for (int i = 0; i < items.length; i++) {
            Activity next = TestApp.drawer(screen, items[i]);
            assertEquals(screens[i], next.getClass());

            // The drawer counted the five NEW trips, on the logbook item alone.
            ListView list = screen.findViewById(R.id.list_drawer);
            // Child 0 is the logbook row and child 1 the row after it. Only the first shows the
            // counter, and the second's counter is checked to be hidden.
            TextView logbookBadge = list.getChildAt(0).findViewById(R.id.counter);
            assertTrue(logbookBadge.isShown());
            assertEquals("5", logbookBadge.getText().toString());
            assertFalse(list.getChildAt(1).findViewById(R.id.counter).isShown());
            // The screen just opened supplies the drawer for the next item, so each screen's
            // drawer is used exactly once.
            screen = next;
        }
    }
}

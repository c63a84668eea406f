/*
 * Records a trip whose three change entries are given out of time order and opens it from the
 * list. It then picks the changelog item from the trip screen's menu. The relative timestamps such
 * as @-1d 14:00 are resolved by TestApp.recordTrip. The first three texts of the changelog screen
 * must come sorted by time of change, each carrying the Berlin calendar day in dd.MM.yyyy.
 */
package de.beltarix.vimcar.trip.changelog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.vimcar.spots.R;

import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.trip.detail.TripDetailActivity;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trip screen's menu shows the trip's change entries, oldest first, one line each. */
@RunWith(RobolectricTestRunner.class)
public class TripChangelogTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void menuShowsTheTripsChangesSortedByTime() {
        long id = TestApp.recordTrip("{\"startTimestamp\": \"@-1d 00:10\", \"endTimestamp\": \"@-1d 00:40\","
                + " \"distanceInMeter\": 2000, \"category\": \"PRIVATE\", \"tripChangeLogs\": ["
                + " {\"timeOfChange\": \"@-1d 14:00\", \"changelogType\": \"categoryUpdated\","
                + " \"oldCategory\": \"COMMUTE\", \"newCategory\": \"PRIVATE\"},"
                + " {\"timeOfChange\": \"@-1d 00:40\", \"changelogType\": \"newTripCreated\"},"
                + " {\"timeOfChange\": \"@-1d 13:00\", \"changelogType\": \"updatedComment\", \"newValue\": \"Tanken\"}]}");
        // created just after midnight in Berlin, still the day before in UTC
        TripDetailActivity detail = TestApp.openTrip(TestApp.signIn(), id);

        shadowOf(detail).clickMenuItem(R.id.action_changelog);
        // Returns the activity the menu click started.
        Activity changelog = TestApp.next();

        // Derived from the run date the same way as the entries, so the expected day holds on any
        // day the test runs.
        String day = LocalDate.now(ZoneId.of("Europe/Berlin")).minusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertEquals(Arrays.asList("Fahrt erstellt am " + day, "Kommentar: Tanken (" + day + ")",
                day + ": als Privatfahrt kategorisiert"), TestApp.texts(changelog).subList(0, 3));
    }
}

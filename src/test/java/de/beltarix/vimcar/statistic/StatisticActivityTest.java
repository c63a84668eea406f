/*
 * Opens the statistics screen after sign-in and checks the summary text and pie slices computed
 * from the server's stored trips for a date range. Each date pick triggers a new download, so
 * tests poll the summary's first line for the expected total before asserting the whole text. The
 * helpers read the summary TextView and the y values of the chart's single data set.
 */
package de.beltarix.vimcar.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.vimcar.spots.R;

import de.beltarix.vimcar.TestApp;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Distances by category for a date range, counted by the server from its stored trips. */
@RunWith(RobolectricTestRunner.class)
public class StatisticActivityTest {

    /**
     * Dates are picked relative to today in the Berlin zone, so the relative days line up with the
     * calendar days the app shows.
     */
    private static final LocalDate TODAY = LocalDate.now(ZoneId.of("Europe/Berlin"));

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void showsTheDistancesOfTheTripsInTheChosenRange() {
        Activity screen = TestApp.drawer(TestApp.signIn(), "Statistik");
        // Waiting on the total first keeps the full-text assert from racing the initial download.
        TestApp.waitFor(() -> text(screen).startsWith("Gesamt: 125.1 km"));

        // all trips: business 3003/3004, commute 3001/3002, private 3005/3006, uncategorised 3010-3014
        assertEquals("Gesamt: 125.1 km\nDienstlich: 68.9 km\nAnteil: 55 %\n", text(screen));
        // Slices are in metres, in the order business, commute, private: 68.9 km shows as 68900.
        // Uncategorised distance counts only toward the total (125.1 − 100.4 = 24.7 km).
        assertEquals(Arrays.asList(68900f, 12500f, 19000f), slices(screen));

        // from four days ago: the private trips 3005/3006 and the uncategorised ones
        TestApp.pickDate(screen, R.id.textDateFrom, TODAY.minusDays(4));
        TestApp.waitFor(() -> text(screen).startsWith("Gesamt: 43.7 km"));
        // Categories without distance in the range stay as zero slices instead of being dropped.
        assertEquals(Arrays.asList(0f, 0f, 19000f), slices(screen));

        TestApp.withText(screen, "Privatfahrt").performClick();
        // Tapping the private label switches the share line to private: 19 / 43.7 ≈ 0.435, shown
        // as 43 %.
        assertEquals("Gesamt: 43.7 km\nPrivat: 19 km\nAnteil: 43 %\n", text(screen));

        // swapped dates, from yesterday back to four days ago, count both end days as well
        TestApp.pickDate(screen, R.id.textDateFrom, TODAY.minusDays(1));
        TestApp.waitFor(() -> text(screen).startsWith("Gesamt: 9.9 km"));
        TestApp.pickDate(screen, R.id.textDateTo, TODAY.minusDays(4));
        // The total leaving the one-day value is the sign that the second pick was applied; the
        // private choice survives both changes.
        TestApp.waitFor(() -> !text(screen).startsWith("Gesamt: 9.9 km"));
        assertEquals("Gesamt: 43.7 km\nPrivat: 19 km\nAnteil: 43 %\n", text(screen));
    }

    @Test
    public void rangeWithoutTripsShowsTheNoTripsNoteInsteadOfTheChart() {
        Activity screen = TestApp.drawer(TestApp.signIn(), "Statistik");
        TestApp.waitFor(() -> text(screen).startsWith("Gesamt: 125.1 km"));

        TestApp.pickDate(screen, R.id.textDateTo, TODAY.minusDays(7));
        // An end date seven days back leaves no trips, so the total drops to 0 km.
        TestApp.waitFor(() -> text(screen).startsWith("Gesamt: 0 km"));

        assertTrue(TestApp.texts(screen).contains("Keine Fahrten im gewählten Zeitraum"));
        assertFalse(screen.findViewById(R.id.layoutChart).isShown());
        // A zero total must not leak a NaN share from the division into any shown text.
        assertFalse(TestApp.texts(screen).toString().contains("NaN"));
    }

    @Test
    public void aDownloadCutOffByLeavingTheScreenStartsAgainOnReturn() {
        TestApp.signIn();
        ActivityController<StatisticActivity> screen = Robolectric.buildActivity(StatisticActivity.class).setup();

        // Pausing right after setup cuts the first download off; the total can only appear if
        // resuming starts it again.
        screen.pause().resume();

        TestApp.waitFor(() -> text(screen.get()).startsWith("Gesamt: 125.1 km"));
    }

    private static String text(Activity screen) {
        return ((TextView) screen.findViewById(R.id.textStatistic)).getText().toString();
    }

    private static List<Float> slices(Activity screen) {
        List<Float> values = new ArrayList<>();
        for (Entry entry : ((PieChart) screen.findViewById(R.id.chartStatistic)).getData().getDataSet().getYVals()) {
            values.add(entry.getVal());
        }
        return values;
    }
}

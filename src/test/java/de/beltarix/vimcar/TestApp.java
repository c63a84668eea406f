package de.beltarix.vimcar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vimcar.spots.R;

import de.beltarix.vimcar.drawer.NavDrawerItem;
import de.beltarix.vimcar.trip.detail.TripDetailActivity;
import de.beltarix.vimcar.trip.overview.TripOverviewActivity;
import de.beltarix.vimcar.trip.overview.logbook.TripItemModel;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import stubserver.StubServers;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

/**
 * Drives the app under Robolectric against the server stand-ins: starts it from its launcher,
 * opens the screens it starts, and waits for its background work (network calls run on real
 * threads and post their results to the main looper).
 */
public final class TestApp {

    public static final String EMAIL = "max.mustermann@example.com";
    public static final String PASSWORD = "Fahrtenbuch1";
    public static final String NEW_EMAIL = "erika.musterfrau@example.com";
    public static final String NEW_PASSWORD = "Stecker2024";

    static {
        StubServers.start();
    }

    private TestApp() {
    }

    /** Puts the servers back to their data files; call first in each test. */
    public static void reset() {
        StubServers.reset();
        shadowOf(application()).clearNextStartedActivities();
        // The phone's address book: a device has one, Robolectric has none; here it is empty.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                return new MatrixCursor(columns);
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    public static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is due on the main looper, without moving the clock. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, running what falls due on the way. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, giving background threads up to 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the manifest's launcher activity, as the device's home screen does. */
    public static Activity launch() {
        Intent intent = application().getPackageManager().getLaunchIntentForPackage(application().getPackageName());
        return start(intent);
    }

    public static <T extends Activity> T start(Class<T> activityClass) {
        return activityClass.cast(start(new Intent(application(), activityClass)));
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> activityClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app starts an activity, and starts it. */
    public static Activity next() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(application()).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    /** Follows the started activities until one of the given class is running. */
    public static <T extends Activity> T nextUntil(Class<T> activityClass) {
        for (int i = 0; i < 10; i++) {
            Activity activity = next();
            if (activityClass.isInstance(activity)) {
                return activityClass.cast(activity);
            }
        }
        throw new AssertionError("never reached " + activityClass.getName());
    }

    /**
     * Signs in from a fresh install the way a user does: launcher, welcome screen, the sign-in
     * page in the web view, whose form redirects to the callback URL that the app intercepts.
     */
    public static Activity signIn(String email, String password) {
        launch();
        next();          // welcome
        idleFor(1500);   // it forwards to the sign-in page
        Activity login = next();
        WebView webView = login.findViewById(R.id.webView);
        String callback;
        try {
            callback = StubServers.signIn().webSignIn(email, password);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        assertNotNull("sign-in refused", callback);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
        return next();
    }

    /** Signs in with the onboarded account and returns its trip list once its first sync is done. */
    public static TripOverviewActivity signIn() {
        TripOverviewActivity tripList = (TripOverviewActivity) signIn(EMAIL, PASSWORD);
        // Its first sync runs on; a test that ends before it would leave its answers to the next.
        waitForSync(tripList);
        return tripList;
    }

    /** Waits until the trip list's refresh bar is gone, that is its sync with the server ended. */
    public static void waitForSync(Activity tripList) {
        PullToRefreshLayout bar = (PullToRefreshLayout) tripList.findViewById(R.id.ptr_layout);
        waitFor(() -> !bar.isRefreshing());
    }

    /**
     * Opens the navigation drawer with the action bar's home button. Robolectric draws no frames,
     * and the drawer slides on only when drawn, so one frame is drawn after the slide's time.
     */
    public static void openDrawer(Activity activity) {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idleFor(1000);
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        idle();
    }

    /**
     * Waits until the activity finishes, then pauses, stops and destroys it as Android does (a
     * finished activity would otherwise stay resumed, and its subscribers on the bus).
     */
    public static void finished(Activity activity) {
        waitFor(activity::isFinishing);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
        idle();
    }

    /**
     * Rebuilds the screen as Android does on rotation: the old one saves its state and goes, and a
     * new one is created from that state.
     */
    public static <T extends Activity> T recreate(T activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        Bundle state = new Bundle();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnSaveInstanceState(activity, state);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
        @SuppressWarnings("unchecked")
        Class<T> activityClass = (Class<T>) activity.getClass();
        T rebuilt = Robolectric.buildActivity(activityClass, activity.getIntent()).setup(state).get();
        idle();
        return rebuilt;
    }

    /** Texts of the shown text views (buttons and edit texts included), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown view whose text is the given one. */
    public static TextView withText(Activity activity, String text) {
        TextView found = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text + " in " + texts(activity), found);
        return found;
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the car plug does: one more trip of the onboarded account (JSON as in account.json); its id. */
    public static long recordTrip(String json) {
        try {
            return StubServers.account().recordTrip(EMAIL, (ObjectNode) new ObjectMapper().readTree(json)).get("id").asLong();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the trip with this server id in the trip list and returns the trip screen it opens. */
    public static TripDetailActivity openTrip(TripOverviewActivity tripList, long tripId) {
        ListView list = ((StickyListHeadersListView) tripList.findViewById(R.id.list_trip_days)).getWrappedList();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof TripItemModel && ((TripItemModel) item).getTrip().getServerId() == tripId) {
                shadowOf(list).performItemClick(i);
                return (TripDetailActivity) next();
            }
        }
        throw new AssertionError("trip " + tripId + " is not listed");
    }

    /** Opens the drawer, taps the item with the given title and starts the screen it opens. */
    public static Activity drawer(Activity activity, String title) {
        openDrawer(activity);
        ListView list = activity.findViewById(R.id.list_drawer);
        for (int i = 0; i < list.getCount(); i++) {
            if (((NavDrawerItem) list.getItemAtPosition(i)).getTitle().equals(title)) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                return next();
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    /** Taps the date view and sets the given day in the date dialog it opens. */
    public static void pickDate(Activity activity, int viewId, LocalDate date) {
        activity.findViewById(viewId).performClick();
        idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the list row that shows the given text, as a finger on that row does. */
    public static void clickItem(Activity activity, String text) {
        View row = withText(activity, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }
}

package de.beltarix.vimcar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.drawer.NavDrawerItem;
import de.beltarix.vimcar.trip.overview.TripOverviewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import stubserver.StubServers;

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

    /** Signs in with the onboarded account and returns its trip list. */
    public static TripOverviewActivity signIn() {
        return (TripOverviewActivity) signIn(EMAIL, PASSWORD);
    }

    /**
     * Opens the drawer with the back key (Robolectric draws no frames, so its slide is stepped
     * here), taps the item with the given title and starts the screen it opens.
     */
    public static Activity drawer(Activity activity, String title) {
        activity.onBackPressed();
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 50 && !layout.isDrawerOpen(GravityCompat.START); i++) {
            idleFor(16);
            layout.computeScroll();
        }
        ListView items = activity.findViewById(R.id.list_drawer);
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(((NavDrawerItem) items.getItemAtPosition(i)).getTitle())) {
                items.performItemClick(null, i, i);
                return next();
            }
        }
        throw new AssertionError("no drawer item " + title);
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
}

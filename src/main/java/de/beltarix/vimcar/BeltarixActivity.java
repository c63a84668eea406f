/*
 * Base activity that injects shared services (route, bus, storage, connection manager) through DI
 * in onCreate and keeps the event bus registered only between onStart and onStop. It also provides
 * two main-thread handlers for toasts, up navigation that finishes the activity, and helpers that
 * write the title into a custom action-bar view. setupCustomTitleView must install that view
 * first; otherwise the setActionBarTitle methods change nothing.
 */
package de.beltarix.vimcar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.util.ConnectionManager;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.routing.Route;

import timber.log.Timber;

public abstract class BeltarixActivity extends ActionBarActivity {
    /**
     * Shows a long toast whose text is the string resource id carried in msg.what. With no looper
     * given, the handler is tied to the thread that creates the activity.
     */
    protected final Handler displayMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Toast toast = Toast.makeText(BeltarixActivity.this, msg.what, Toast.LENGTH_LONG);
            toast.show();
        }
    };
    /**
     * Bound to the main looper, so posts reach the UI thread from any thread; handed out through
     * getToastHandler and passed to ErrorHandler by subclasses.
     */
    protected final Handler toastHandler = new Handler(Looper.getMainLooper());
    protected Route route;
    protected Bus bus;
    protected LocalStorage storage;
    protected ConnectionManager connectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; subclasses rely on these fields being set once their own
        // super.onCreate returns.
        this.route = DI.from(this).route();
        this.bus = DI.from(this).bus();
        this.storage = DI.from(this).localStorage();
        this.connectionManager = DI.from(this).connectionManager();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on start and unregistered on stop, so bus events reach this activity only
        // while it is visible. Unregistering before super.onStop stops deliveries before the
        // activity winds down.
        bus.register(this);
    }

    @Override
    protected void onStop() {
        bus.unregister(this);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean used;
        switch (item.getItemId()) {
            // The action bar's home/up button closes this screen instead of navigating elsewhere.
            case android.R.id.home:
                finish();
                used = true;
                break;
            default:
                used = super.onOptionsItemSelected(item);
        }
        return used;
    }

    public static void setupCustomTitleView(ActionBar actionBar) {
        LayoutInflater inflater = (LayoutInflater) actionBar.getThemedContext()
            .getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so layout params are supplied below when the view is set.
        View customView = inflater.inflate(R.layout.actionbar_custom_view_title, null);

        // The mask covers both title and custom flags while only custom is set, so the standard
        // title is switched off and the custom view shown.
        actionBar.setDisplayOptions(
            ActionBar.DISPLAY_SHOW_CUSTOM,
            ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM
        );

        actionBar.setCustomView(
            customView, 
            new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT
            )
        );
    }

    public void setActionBarTitle(int res) {
        ActionBar actionBar = this.getSupportActionBar();
        BeltarixActivity.setActionBarTitle(actionBar, getString(res));
    }

    public void setActionBarTitle(CharSequence text) {
        ActionBar actionBar = this.getSupportActionBar();
        BeltarixActivity.setActionBarTitle(actionBar, text);
    }

    /**
     * Quietly does nothing when there is no action bar or no custom view. It only logs when the
     * custom view lacks the title TextView.
     */
    public static void setActionBarTitle(ActionBar actionBar, CharSequence text) {
        if (actionBar != null) {
            View customView = actionBar.getCustomView();

            if (customView != null) {
                TextView titleTextView = FindViewUtil
                    .findById(customView, R.id.actionbar_title);

                if (titleTextView != null) {
                    titleTextView.setText(text);
                } else {
                    Timber.d("Could not find custom actionbar title");
                }
            }
        }
    }

    /**
     * Requires the activity to have a support action bar; it turns on up navigation with the
     * drawer indicator and the back icon.
     */
    protected void initSubLevelActionBar() {
        final ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.drawer_drawable);
        actionBar.setIcon(R.drawable.ic_action_back);
    }

    public Handler getToastHandler() {
        return toastHandler;
    }
}

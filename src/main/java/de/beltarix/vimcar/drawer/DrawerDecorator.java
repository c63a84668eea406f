/*
 * Builds and drives the navigation drawer of an activity whose layout contains a DrawerLayout with
 * id drawer_layout. The constructor finds the views, attaches an initially empty adapter and a
 * click listener, and installs an ActionBarDrawerToggle. Each time the drawer opens, the toggle
 * hides the keyboard, tracks the event and rebuilds the eight menu entries, recomputing the
 * logbook counter from stored user data. Opening and closing swap the action-bar title and
 * invalidate the options menu, so showOrHideDrawerActions hides the activity's menu items while
 * the drawer is open. The host must forward syncState, onConfigurationChanged and
 * onOptionsItemSelected.
 */
package de.beltarix.vimcar.drawer;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.analytics.AnalyticsTracker;
import de.beltarix.vimcar.eventing.HideSoftKeyboardEvent;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.SubscriptionStorage;
import de.beltarix.vimcar.localstorage.UserStorage;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.model.UserStatWithCarId;
import de.beltarix.vimcar.model.UserStatistics;
import de.beltarix.vimcar.profile.car.Cars;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.routing.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawerDecorator {

	private final DrawerLayout mDrawerLayout;
	private final View mDrawer;
	private final ListView mDrawerList;
	private final ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Shown in the action bar while the drawer is open: the car name, computed once in the
	 * constructor.
	 */
	private CharSequence mDrawerTitle;
	/**
	 * Shown in the action bar while the drawer is closed. It starts as the activity title and is
	 * replaced by setTitle or by the title of a clicked drawer item.
	 */
	private CharSequence title;
	private final NavDrawerListAdapter navDrawerAdapter;
	private final Bus bus;

	public DrawerDecorator(final ActionBarActivity activity, Bus bus, final LocalStorage storage, final Route route, final AnalyticsTracker analyticsTracker) {
		this.bus = bus;

		this.mDrawerLayout = FindViewUtil.findById(activity, R.id.drawer_layout);
		// Fails construction outright, because every later step depends on the drawer layout.
		if (mDrawerLayout == null) {
			throw new InstantiationError("FragmentActivity must have a drawer layout as its content root");
		}

		mDrawerTitle = Cars.getCarName(Cars.loadCar(storage.cars()));
		title = activity.getTitle();

		mDrawer = FindViewUtil.findById(activity, R.id.drawer);
		mDrawerList = FindViewUtil.findById(activity, R.id.list_drawer);
		// The logo is shown or removed depending on a compile-time feature flag.
		FindViewUtil.findById(activity, R.id.imageVimcarLogo).setVisibility(FeatureConfig.O2 ? View.VISIBLE : View.GONE);

		// set up the drawer's list view with items and click listener
		navDrawerAdapter = new NavDrawerListAdapter(activity.getApplicationContext(), Collections.<NavDrawerItem>emptyList());
		// The list stays empty until the first onDrawerOpened call fills it.
		mDrawerList.setAdapter(navDrawerAdapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selection is recorded both in the adapter, which controls bold and colored text,
				// and in the ListView's checked state before the item's action runs.
				navDrawerAdapter.setSelectedPosition(position);
				mDrawerList.setItemChecked(position, true);

				NavDrawerItem drawerItem = navDrawerAdapter.getItem(position);
				// Kept so the close callback puts this item's title in the action bar.
				title = drawerItem.getTitle();

				drawerItem.getAction().run();

				// Invokes the toggle's overridden close callback directly, with no view, to
				// restore the title and refresh the menu immediately. It does not itself slide the
				// drawer shut.
				mDrawerToggle.onDrawerClosed(null);
			}
		});

		// enable ActionBar app icon to behave as action to toggle nav drawer
		final ActionBar actionBar = activity.getSupportActionBar();
		// These two calls make the home icon act as the toggle, so its taps reach
		// onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(
				activity,                    /* host Activity */
				mDrawerLayout,               /* DrawerLayout object */
				R.drawable.drawer_drawable,  /* nav drawer image to replace 'Up' caret */
				R.string.app_name,           /* "open drawer" description for accessibility */
				R.string.app_name            /* "close drawer" description for accessibility */
		) {

			public void onDrawerClosed(View view) {
				actionBar.setTitle(title);
				// Invalidating the menu makes the activity call onPrepareOptionsMenu again, which
				// shows the menu items once the drawer has closed.
				activity.invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				actionBar.setTitle(mDrawerTitle);
				activity.invalidateOptionsMenu();
				// Hides the soft keyboard indirectly, by posting an event for bus subscribers.
				clearFocus();
				analyticsTracker.trackMenu();
				// Recomputed on every open, so the badge reflects whatever user and subscription
				// are currently stored.
				int uncategorizedTripCount = getUncategorizedTripCount(storage.user(), storage.subscription());
				List<NavDrawerItem> navDrawerItems = createDrawerItems(activity, route, uncategorizedTripCount);
				navDrawerAdapter.setList(navDrawerItems);
			}
		};
		// Without this registration neither the open nor the close callback would fire.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * Returns the uncategorized-trip count of the first statistics entry whose car id matches the
	 * subscription's car id. For example, a subscription for car 7 and entries {car 3: 2, car 7:
	 * 5} gives 5. It returns 0 if the user, subscription or statistics are absent, or if no entry
	 * matches.
	 */
	private int getUncategorizedTripCount(UserStorage userStorage, SubscriptionStorage subscriptionStorage) {
		Subscription subscription = subscriptionStorage.read();
		User user = userStorage.read();
		if (null == user || null == subscription) {
			return 0;
		}

		UserStatistics statistics = user.getStatistics();
		if (null == statistics) {
			return 0;
		}

		List<UserStatWithCarId<Trip>> statisticsTrip = statistics.getTrip();
		for (UserStatWithCarId<Trip> tripStats : statisticsTrip) {
			if (tripStats.getCarId() == subscription.getCarId()) {
				return tripStats.getUncategorized();
			}
		}

		return 0;
	}

	/**
	 * Builds the entries in a fixed order: logbook, contacts, reasons, export, statistics,
	 * profile, settings, feedback. Each action simply routes the activity to the matching screen,
	 * and only the logbook entry receives a counter.
	 */
	private static List<NavDrawerItem> createDrawerItems(final ActionBarActivity activity, final Route route, int newTripsCount) {
		List<NavDrawerItem> drawerItems = new ArrayList<>();

		// A count of 0 or less leaves the logbook badge hidden in the adapter.
		drawerItems.add(createDrawerItem(activity, R.string.i18n_nav_drawer_item_logbook, R.drawable.ic_book, newTripsCount, new Runnable() {
			@Override
			public void run() {
				route.toTripOverview(activity);
			}
		}));

		// The overload without a count gives the item a count of -1, so no badge appears.
		drawerItems.add(createDrawerItem(activity, R.string.i18n_nav_drawer_item_contacts, R.drawable.ic_contact, new Runnable() {
			@Override
			public void run() {
				route.toContactList(activity);
			}
		}));

		drawerItems.add(createDrawerItem(activity, R.string.i18n_nav_drawer_item_reasons, R.drawable.ic_label, new Runnable() {
			@Override
			public void run() {
				route.toReasonList(activity);
			}
		}));

		drawerItems.add(createDrawerItem(activity, R.string.i18n_nav_drawer_item_export, R.drawable.ic_export, new Runnable() {
			@Override
			public void run() {
				route.toExportPdf(activity);
			}
		}));

		drawerItems.add(createDrawerItem(activity, R.string.i18n_nav_drawer_item_statistics, R.drawable.ic_statistics, new Runnable() {
			@Override
			public void run() {
				route.toStatistic(activity);
			}
		}));

		drawerItems.add(createDrawerItem(activity, R.string.i18n_nav_drawer_item_myprofile, R.drawable.ic_account, new Runnable() {
			@Override
			public void run() {
				route.toProfile(activity);
			}
		}));

		drawerItems.add(createDrawerItem(activity, R.string.i18n_nav_drawer_item_settings, R.drawable.ic_settings, new Runnable() {
			@Override
			public void run() {
				route.toSettings(activity);
			}
		}));

		drawerItems.add(createDrawerItem(activity, R.string.i18n_nav_drawer_item_feedback, R.drawable.ic_letter, new Runnable() {
			@Override
			public void run() {
				route.toFeedback(activity);
			}
		}));

		return drawerItems;
	}

	private void clearFocus() {
		bus.post(new HideSoftKeyboardEvent());
	}

	protected void clearSelection() {
		// Resets to position 0, the logbook entry, because it is built first.
		navDrawerAdapter.setSelectedPosition(0);
		mDrawerList.setItemChecked(0, true);
	}

	/**
	 * Called from the host's onPostCreate, so the toggle icon matches the drawer's restored open
	 * or closed state.
	 */
	public void syncState() {
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	public boolean isOpen() {
		// Checks the drawer panel view specifically, not the whole layout.
		return mDrawerLayout.isDrawerOpen(mDrawer);
	}

	public void open() {
		mDrawerLayout.openDrawer(mDrawer);
	}

	public CharSequence getTitle() {
		return title;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	/**
	 * Returns true only when the toggle consumed the item, for example the home icon.
	 */
	public boolean onOptionsItemSelected(FragmentActivity activity, Route route, MenuItem item) {
		item.getItemId();
		return mDrawerToggle.onOptionsItemSelected(item);
	}

	/**
	 * Runs whenever the menu is prepared. Every item is hidden while the drawer is open and shown
	 * while it is closed.
	 */
	public void showOrHideDrawerActions(Menu menu) {
		for (int i = 0; i < menu.size(); i++) {
			menu.getItem(i).setVisible(!isOpen());
		}
	}

	/**
	 * Both overloads resolve the title string through the activity's resources before building the
	 * item.
	 */
	private static NavDrawerItem createDrawerItem(Activity context, int textResId, int drawableResId, Runnable action) {
		String text = context.getString(textResId);
		return new NavDrawerItem(text, drawableResId, action);
	}

	private static NavDrawerItem createDrawerItem(Activity context, int textResId, int drawableResId, int counter, Runnable action) {
		String text = context.getString(textResId);
		return new NavDrawerItem(text, drawableResId, counter, action);
	}
}

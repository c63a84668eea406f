/*
 * Shows one stored trip as a map fragment plus a bottom bar that swaps between a category details
 * fragment, a category chooser and an address change fragment. The trip is loaded once from local
 * storage into the view model in onCreate. Each resume and each refresh() redraws the map fragment
 * and the bar, but only when Play services are available and the trip has a server id. Bus events
 * from the child fragments drive the bar changes, the end-address update and finishing with a
 * result. Every user edit first checks that the subscription still allows changing the trip and
 * that the device is online.
 */
package de.beltarix.vimcar.trip.detail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.Marker;
import com.squareup.otto.Subscribe;
import com.vimcar.spots.R;

import de.beltarix.vimcar.ServerAccessingActivity;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.trip.TripViewModel;
import de.beltarix.vimcar.trip.Trips;
import de.beltarix.vimcar.trip.detail.events.ChooseCategoryClickedEvent;
import de.beltarix.vimcar.trip.detail.events.OnAcceptChangeAddressEvent;
import de.beltarix.vimcar.trip.detail.events.OnAddressedMarkerClickedEvent;
import de.beltarix.vimcar.trip.detail.events.OnCancelChangeAddressEvent;
import de.beltarix.vimcar.trip.detail.events.OnEmptyCategorySelected;
import de.beltarix.vimcar.trip.detail.events.TripCategorizedEvent;
import de.beltarix.vimcar.util.ErrorHandler;
import de.beltarix.vimcar.util.Toasts;

import timber.log.Timber;

public class TripDetailActivity extends ServerAccessingActivity {

    /**
     * Result extra key for the categorized trip's server id; the incoming trip id is read under
     * the separate "tripId" key.
     */
    public static final String TRIP_ID_KEY = "trip_id_key";
    private TripViewModel model;
    /**
     * Created lazily by refreshCurrentCategorizationButtons and then reused, so it and
     * chooseCategoryFragment are null until that method has run once.
     */
    private TripDetailCategoryFragment categoryDetailsFragment;
    private TripDetailChooseCategoryFragment chooseCategoryFragment;
    /**
     * Marker whose click opened the address change fragment, kept so that cancelling can close its
     * info window.
     */
    private Marker marker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_trip_pile);
        initSubLevelActionBar();
        initModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshActionBarTitle();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Both checks may show UI on failure, an error dialog or a toast. Because of
        // short-circuiting, the toast for a missing trip only appears when Play services are
        // available.
        if (googlePlaceServicesAvailable() && tripIsLoaded()) {
            refreshTripDetailFragment();
            refreshCurrentCategorizationButtons();
        }
    }

    @Override
    protected synchronized void refresh() {
        refreshView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trip_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_changelog: {
                final Trip trip = getModel().getTrip();
                route.toTripChangelog(this, trip.getServerId());
                handled = true;
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void initModel() {
        Trip trip;
        // Any id of 0 or below, including the -1 default for a missing extra, skips storage and
        // uses an empty Trip. A failed read also falls back to an empty Trip instead of crashing.
        final long tripId = this.getIntent().getLongExtra("tripId", -1);
        if (tripId > 0) {
            try {
                trip = this.storage.trips().read(tripId);
            } catch (Exception e) {
                Timber.e(e, "Failed to load trip with id: " + tripId);
                trip = new Trip();
            }
        } else {
            trip = new Trip();
        }

        model = new TripViewModel(trip);
    }

    private TripViewModel getModel() {
        return model;
    }


    private void refreshActionBarTitle() {
        Trip trip = getModel().getTrip();
        final ActionBar actionBar = this.getSupportActionBar();

        // Has no default branch, so any category not listed leaves the current title as it is.
        switch (trip.getCategory()) {
            case NEW:
                actionBar.setTitle(R.string.i18n_trip_title_category_new);
                break;
            case BUSINESS:
                actionBar.setTitle(R.string.i18n_trip_title_category_business);
                break;
            case COMMUTE:
                actionBar.setTitle(R.string.i18n_trip_title_category_commute);
                break;
            case PRIVATE:
                actionBar.setTitle(R.string.i18n_trip_title_category_private);
                break;
        }
    }

    private boolean googlePlaceServicesAvailable() {
        boolean available = false;
        final int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (result == ConnectionResult.SUCCESS) {
            available = true;
        } else {
            // Google Play services was not available for some reason
            if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                // Request code passed to the error dialog, so that its result comes back to this
                // activity under this value.
                int GPS_ERRORDIALOG_REQUEST = 10;
                // get the error dialog from Google Play services
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result, this, GPS_ERRORDIALOG_REQUEST);

                // If Google Play services can provide an error dialog
                if (errorDialog != null) {
                    errorDialog.show();
                }

            } else {
                Timber.e("Google play services is missing, can't show and interact with map: " + result);
            }
        }
        return available;
    }

    private boolean tripIsLoaded() {
        // A server id of 0 counts as "no trip". Showing the toast is a side effect of this check.
        boolean loaded = getModel().getTrip().getServerId() != 0;
        if (!loaded) {
            Toasts.showShort(this, R.string.i18n_trip_no_matching_trip);
        }

        return loaded;
    }

    private void refreshCurrentCategorizationButtons() {
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Pops every pushed bar fragment, such as the address changer or the chooser opened by the
        // category button, so the bar returns to the state that matches the trip's category.
        while (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }

        final Bundle bundle = new Bundle();
        final Trip trip = getModel().getTrip();
        // The key matches TripDetailCategoryFragment.ARG_TRIP_ID ("tripId"), which that fragment
        // reads when it has no saved state.
        bundle.putLong("tripId", trip.getServerId());

        // Both fragments are created together and then reused. Their trip id arguments are set
        // only here, so they keep the first trip's id. The model is pushed on every call instead.
        if (categoryDetailsFragment == null || chooseCategoryFragment == null) {
            chooseCategoryFragment = TripDetailChooseCategoryFragment.newInstance(trip.getServerId());
            categoryDetailsFragment = new TripDetailCategoryFragment();

            categoryDetailsFragment.setArguments(bundle);
        }
        chooseCategoryFragment.setModel(trip);
        categoryDetailsFragment.setModel(trip);

        // A trip that already has a category gets the details fragment, and a NEW trip gets the
        // chooser. When the details fragment is already attached it is only redrawn; an attached
        // chooser is left unchanged.
        if (trip.getCategory() != Trip.TripCategory.NEW) {
            if (!categoryDetailsFragment.isAdded()) {
                final FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.fragment_placeholder_bar, categoryDetailsFragment);
                ft.commit();
            } else {
                categoryDetailsFragment.refresh();
            }
        } else {
            if (!chooseCategoryFragment.isAdded()) {
                final FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.fragment_placeholder_bar, chooseCategoryFragment);
                ft.commit();
            }
        }
    }

    private void refreshTripDetailFragment() {
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        // On the first call no fragment exists yet, so one is created and added. Later calls make
        // the existing fragment reload its model and redraw.
        Fragment fragment = fragmentManager.findFragmentById(R.id.trip_map_fragment);
        if (fragment == null) {
            TripDetailFragment tripDetailFragment = TripDetailFragment.newInstance(model.getTrip().getServerId());
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.trip_map_fragment, tripDetailFragment);
            fragmentTransaction.commit();
        } else {
            TripDetailFragment detailFragment = ((TripDetailFragment) fragment);
            detailFragment.refreshModel();
            detailFragment.refresh();
        }
    }

    @Subscribe
    public void onTripCategorized(TripCategorizedEvent event) {
        Intent data = new Intent();
        data.putExtra(TRIP_ID_KEY, event.trip.getServerId());
        setResult(RESULT_OK, data);
        finish();
    }

    @Subscribe
    public void onChooseCategoryClicked(ChooseCategoryClickedEvent ignored) {
        // Shares the button handler's checks and back-stack behaviour; the view argument is
        // unused, so null is fine.
        onCategoryButtonClicked(null);
    }

    @Subscribe
    public void onContactMarkerClicked(OnAddressedMarkerClickedEvent event) {
        Subscription subscription = this.storage.subscription().read();
        // Same guard order as the click handlers: trips too old for the stored subscription are
        // refused first, then an offline device is refused.
        if (Trips.nonmodifiable(subscription, this.getModel().getTrip())) {
            Toasts.showLong(this, R.string.i18n_pile_message_trip_is_too_old);
            return;
        }

        if (!this.connectionManager.isConnected()) {
            Toasts.showShort(this, R.string.i18n_message_no_internet);
            return;
        }

        marker = event.marker;
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Added to the back stack, so Back restores the previous bar fragment. The pop loop in
        // refreshCurrentCategorizationButtons also removes it.
        transaction.addToBackStack(TripDetailChangeAddressFragment.class.getName());
        transaction.replace(R.id.fragment_placeholder_bar, TripDetailChangeAddressFragment.newInstance(event.addressDTO));
        transaction.commit();
    }

    @Subscribe
    public void onChangeAddressCancelClicked(OnCancelChangeAddressEvent ignored) {
        if (marker != null) {
            marker.hideInfoWindow();
        }
        // Rebuilding the bar pops the address change fragment off the back stack.
        refreshCurrentCategorizationButtons();
    }

    @Subscribe
    public void onAcceptChangeClicked(OnAcceptChangeAddressEvent event) {
        Address address = event.addressDTO.getAddress();
        WorldCoordinates worldCoordinates = event.addressDTO.getWorldCoordinates();
        Trip trip = this.model.getTrip();
        // The end address and coordinates are written into the model's trip before the server
        // call, so the map shows the new end after the success refresh.
        trip.setEndAddress(address);
        trip.setEndCoordinates(worldCoordinates);
        this.dataManager.updateTrip(trip, new AsyncServerResponseHandler<Trip>() {
            @Override
            public void onSuccess(Trip response) {
                // A message is posted to refreshViewHandler instead of touching views from this
                // callback.
                refreshViewHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Trip response, ServerError throwable) {
                ErrorHandler.handle(TripDetailActivity.this, toastHandler, throwable);
            }
        });
    }

    /**
     * Map first, then bar. The bar step also pops any pushed fragments.
     */
    public void refreshView() {
        refreshTripDetailFragment();
        refreshCurrentCategorizationButtons();
    }

    public void onCategoryButtonClicked(View v) {
        Subscription subscription = this.storage.subscription().read();
        if (Trips.nonmodifiable(subscription, this.getModel().getTrip())) {
            Toasts.showLong(this, R.string.i18n_pile_message_trip_is_too_old);
            return;
        }

        if (!this.connectionManager.isConnected()) {
            Toasts.showShort(this, R.string.i18n_message_no_internet);
            return;
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(TripDetailChooseCategoryFragment.class.getName());
        // Reuses the chooser created in refreshCurrentCategorizationButtons and puts it on the
        // back stack above the details fragment.
        transaction.replace(R.id.fragment_placeholder_bar, chooseCategoryFragment);
        transaction.commit();
    }

    public void onContactInfoClicked(View v) {
        Subscription subscription = this.storage.subscription().read();
        if (Trips.nonmodifiable(subscription, this.getModel().getTrip())) {
            Toasts.showLong(this, R.string.i18n_pile_message_trip_is_too_old);
            return;
        }

        if (!this.connectionManager.isConnected()) {
            Toasts.showShort(this, R.string.i18n_message_no_internet);
            return;
        }

        final Trip trip = this.getModel().getTrip();
        // Opens trip editing only after the same subscription and connectivity guards as the other
        // edit actions.
        route.toEditTrip(this, trip.getServerId());
    }

    public void onEditCommuteTripClicked(View v) {
        Subscription subscription = this.storage.subscription().read();
        if (Trips.nonmodifiable(subscription, this.getModel().getTrip())) {
            Toasts.showLong(this, R.string.i18n_pile_message_trip_is_too_old);
            return;
        }

        if (!this.connectionManager.isConnected()) {
            Toasts.showShort(this, R.string.i18n_message_no_internet);
            return;
        }

        final Trip trip = this.getModel().getTrip();
        // Same guards as onContactInfoClicked, but routes to the commute trip editor.
        route.toEditCommuteTrip(this, trip.getServerId());
    }

    @Subscribe
    public void onEmptyCategorySelected(OnEmptyCategorySelected ignored) {
        // A selection with no category redraws the screen, which pops the chooser and shows the
        // bar for the unchanged category.
        refreshView();
    }
}

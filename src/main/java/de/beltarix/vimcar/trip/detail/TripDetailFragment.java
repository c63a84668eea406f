/*
 * Shows one stored trip, lets the user change its start and end addresses, and shows a map
 * placeholder when there is no connection or no GPS data. onActivityCreated builds an
 * AddressChangeHandler and then calls refreshModel and refresh. refreshModel rereads the trip by
 * the id in the arguments, wraps it with the stored contacts in a TripViewModel and rebinds it
 * through a new ViewHandler; refresh redraws the view and sets the placeholder. Address clicks
 * arrive as bus events and open an address search with a request code; onActivityResult passes the
 * result to the handler. A TripChangedEvent for the shown trip, or the handler's refresh callback,
 * reloads and redraws.
 */
package de.beltarix.vimcar.trip.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.squareup.otto.Subscribe;
import com.vimcar.spots.R;

import de.beltarix.vimcar.ServerAccessingFragment;
import de.beltarix.vimcar.contactsreasons.contact.ContactViewModel;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.eventing.TripChangedEvent;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.trip.TripViewModel;
import de.beltarix.vimcar.trip.Trips;
import de.beltarix.vimcar.trip.detail.events.DestinationAddressClickedEvent;
import de.beltarix.vimcar.trip.detail.events.StartAddressClickedEvent;
import de.beltarix.vimcar.trip.detail.views.TripDetailView;
import de.beltarix.vimcar.util.AddressChangeHandler;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.RefreshListener;
import de.beltarix.vimcar.util.Toasts;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays {@link Trip} information.
 */
public class TripDetailFragment extends ServerAccessingFragment {

    /**
     * Read only from the arguments; this fragment saves no state of its own.
     */
    private static final String TRIP_ID_KEY = "trip_id_key";

    private AddressChangeHandler addressChangeHandler;
    private TripDetailView view;
    private TripViewModel model;
    private ViewHandler viewHandler;
    /**
     * Set in onAttach and used by the AddressChangeHandler and by Trips.firstTrip.
     */
    protected LogbookRepository logbookRepository;

    public static TripDetailFragment newInstance(final long tripId) {
        final Bundle args = new Bundle();
        args.putLong(TRIP_ID_KEY, tripId);

        final TripDetailFragment fragment = new TripDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        logbookRepository = DI.from(activity).logbookRepository();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built in code rather than inflated, and gets the bus and the child fragment
        // manager.
        view = new TripDetailView(getActivity(), bus, getChildFragmentManager());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onAttach, after logbookRepository has been set there.
        addressChangeHandler = new AddressChangeHandler(dataManager, new RefreshListener() {
            @Override
            public void doRefresh() {
                // refresh the UI on the UI thread
                if (!isResumed() || getActivity() == null) {
                    // A skipped refresh is not retried by this listener.
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        refreshModel();
                        refresh();
                    }
                });
            }
        }, logbookRepository);

        // refresh relies on the viewHandler that refreshModel creates, and refreshModel creates
        // one only when the view exists.
        refreshModel();
        refresh();
    }

    /**
     * Each call replaces the view model and builds a new ViewHandler with fresh bindings, so edits
     * made elsewhere to the stored trip appear.
     */
    public void refreshModel() {
        final Bundle args = getArguments();
        long id = args.getLong(TRIP_ID_KEY);
        Trip trip = storage.trips().read(id);
        Preconditions.checkNotNull(trip, "Argument 'trip' must not be null");
        model = new TripViewModel(trip);

        List<Contact> contacts = storage.contacts().readAll();
        // With no stored contacts setContactListItems is not called, and the new view model keeps
        // whatever its constructor set.
        if (contacts.size() > 0) {
            List<ContactViewModel> contactViewModels = new ArrayList<ContactViewModel>();
            for (Contact contact : contacts) {
                contactViewModels.add(new ContactViewModel(contact));
            }
            model.setContactListItems(contactViewModels);
        }

        if (view != null) {
            viewHandler = new ViewHandler(getActivity(), view, model);
            viewHandler.createBindings();
        }
    }

    public synchronized void refresh() {
        viewHandler.updateView();

        final boolean connected = connectionManager.isConnected();
        final boolean hasGpsInfo = modelHasGpsInfo();

        final View placeholder = FindViewUtil.findById(view, R.id.layoutMapPlaceholder);
        // The placeholder shows if either condition fails, and missing GPS data takes priority for
        // the text: offline with no coordinates shows the no-GPS title and subtitle.
        if (!connected || !hasGpsInfo) {
            placeholder.setVisibility(View.VISIBLE);

            TextView title = (TextView) FindViewUtil.findById(placeholder, R.id.textMapPlaceholderTitle);
            TextView subTitle = (TextView) FindViewUtil.findById(placeholder, R.id.textMapPlaceholderSubTitle);

            if (!hasGpsInfo) {
                title.setText(R.string.i18n_trip_map_no_gps_info_title);
                subTitle.setText(R.string.i18n_trip_map_no_gps_info_sub_title);
            } else if (!connected) {
                title.setText(R.string.i18n_trip_map_no_connection_title);
                subTitle.setText(R.string.i18n_trip_map_no_connection_sub_title);
            }
        } else {
            placeholder.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onStartAddressClicked(StartAddressClickedEvent event) {
        Subscription subscription = storage.subscription().read();
        // Same order as in category selection: trip age first, then connectivity.
        if (Trips.nonmodifiable(subscription, model.getTrip())) {
            Toasts.showLong(getActivity(), R.string.i18n_pile_message_trip_is_too_old);
        } else if (!connectionManager.isConnected()) {
            Toasts.showShort(getActivity(), R.string.i18n_message_no_internet);
        } else if (Trips.firstTrip(logbookRepository, model.getTrip())) {
            // The request code tells the address handler in onActivityResult which address to set.
            route.toSearchAddress(this, model.getStartLocation(), model.getStartCoordinates(),
                    AddressChangeHandler.REQUEST_CHANGE_START_ADDRESS);
        }
    }

    @Subscribe
    public void onDestinationAddressClicked(DestinationAddressClickedEvent event) {
        Subscription subscription = storage.subscription().read();
        if (Trips.nonmodifiable(subscription, model.getTrip())) {
            Toasts.showLong(getActivity(), R.string.i18n_pile_message_trip_is_too_old);
        } else if (!connectionManager.isConnected()) {
            Toasts.showShort(getActivity(), R.string.i18n_message_no_internet);
        } else  {
            // The destination has no firstTrip check; only age and connectivity apply.
            route.toSearchAddress(this, model.getEndLocation(), model.getEndCoordinates(),
                    AddressChangeHandler.REQUEST_CHANGE_END_ADDRESS);
        }
    }

    @Subscribe
    public void onTripChanged(TripChangedEvent event) {
        // Only events whose id equals this trip's server id trigger a reload.
        if (model.getTrip().getServerId() == event.id) {
            refreshModel();
            refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored; for others the handler uses
        // requestCode to choose between start and end address.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        addressChangeHandler.handleAddressChange(requestCode, data, model, viewHandler);
        // The view is redrawn at once with the handler's changes to the model.
        viewHandler.updateView();
    }

    private boolean modelHasGpsInfo() {
        if (model == null || model.getTrip() == null) {
            return false;
        }

        Trip trip = model.getTrip();
        // One set of coordinates is enough; when there is no model or trip the method returns
        // false, so the no-GPS text appears.
        return trip.getStartCoordinates() != null || trip.getEndCoordinates() != null;
    }

}

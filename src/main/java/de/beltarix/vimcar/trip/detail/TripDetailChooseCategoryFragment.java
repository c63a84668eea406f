/*
 * Lets the user give one stored trip a business, commute or private category. The trip id comes
 * from the fragment arguments or from saved state, and restoreState loads the trip once in
 * onActivityCreated. initListeners then wires the three buttons found in onCreateView, so
 * onCreateView must run first. Each button runs the same two checks, trip age against the
 * subscription and then connectivity, before updateCategory. Commute and private are saved
 * locally, synced and announced on the bus, while business opens the edit-trip screen; an OK
 * result from it posts TripCategorizedEvent and finishes the activity with the trip id.
 */
package de.beltarix.vimcar.trip.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.common.base.Preconditions;
import com.vimcar.spots.R;

import de.beltarix.vimcar.BeltarixFragment;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.localstorage.impl.LogbookRepositories;
import de.beltarix.vimcar.localstorage.util.TransientStore;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.trip.Trips;
import de.beltarix.vimcar.trip.detail.events.OnEmptyCategorySelected;
import de.beltarix.vimcar.trip.detail.events.TripCategorizedEvent;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.Toasts;

public class TripDetailChooseCategoryFragment extends BeltarixFragment {

    /**
     * One key names the trip id in the arguments, in the saved state and in the result intent
     * extra.
     */
    private static final String TRIP_ID_KEY = "trip_id_key";
    private LogbookRepository logbookRepository;
    /**
     * Null until restoreState loads it, unless setModel supplied a trip first; updateCategory
     * later replaces it with a fresh read from storage.
     */
    private Trip model;


    /**
     * The id goes into the arguments so restoreState can find it on first creation, when there is
     * no saved state.
     */
    public static TripDetailChooseCategoryFragment newInstance(final long tripId) {
        final Bundle args = new Bundle();
        args.putLong(TRIP_ID_KEY, tripId);
        final TripDetailChooseCategoryFragment fragment = new TripDetailChooseCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fetched on attach because updateCategory hands this repository to
        // LogbookRepositories.sync.
        logbookRepository = DI.from(activity).logbookRepository();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.view_trip_choose_category, container, false);

        buttonTripWork = (Button) FindViewUtil.findById(view, R.id.button_trip_work);
        buttonTripCommute = (Button) FindViewUtil.findById(view, R.id.button_trip_commute);
        buttonTripPrivate = (Button) FindViewUtil.findById(view, R.id.button_trip_private);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        restoreState(savedInstanceState);
        initListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every OK result counts as a finished categorization, whatever its requestCode; the only
        // launch here is route.toEditTrip in the business branch of updateCategory.
        if (resultCode == Activity.RESULT_OK) {
            // A trip has been categorized.
            bus.post(new TripCategorizedEvent(model));

            // The event is posted even if the activity is gone; only setting the result and
            // finishing need it.
            if (getActivity() != null) {
                final Intent result = new Intent();
                result.putExtra(TRIP_ID_KEY, model.getServerId());

                getActivity().setResult(Activity.RESULT_OK, result);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the server id is saved, so a recreated fragment rereads the trip from storage; this
        // needs model to be loaded already.
        outState.putLong(TRIP_ID_KEY, model.getServerId());
    }

    private void restoreState(final Bundle savedInstanceState) {
        // A model that is already set, for example through setModel, is kept and nothing is read.
        if (model == null) {
            long id;

            // Saved state wins over the arguments, so after recreation the id comes from
            // onSaveInstanceState.
            if (savedInstanceState != null) {
                // coming from savedInstanceState
                id = savedInstanceState.getLong(TRIP_ID_KEY);
            } else {
                // coming from fragment arguments
                final Bundle args = getArguments();
                id = args.getLong(TRIP_ID_KEY);
            }

            Trip trip = storage.trips().read(id);
            // Stops with an exception when storage has no trip for the id, instead of failing
            // later on a null model.
            Preconditions.checkNotNull(trip, "Argument 'trip' must not be null");
            model = trip;
        }
    }

    private Button buttonTripWork;
    private Button buttonTripCommute;
    private Button buttonTripPrivate;

    /**
     * Needs the button fields assigned in onCreateView, which is why onActivityCreated calls it.
     */
    private void initListeners() {
        buttonTripWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWorkClicked();
            }
        });

        buttonTripCommute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onCommuteClicked();
            }
        });

        buttonTripPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPrivateClicked();
            }
        });
    }

    private void onWorkClicked() {
        Subscription subscription = storage.subscription().read();
        // The age check comes first, so a trip that is too old shows the long toast even while
        // offline.
        if (Trips.nonmodifiable(subscription, model)) {
            Toasts.showLong(getActivity(), R.string.i18n_pile_message_trip_is_too_old);
        } else if (!connectionManager.isConnected()) {
            Toasts.showShort(getActivity(), R.string.i18n_message_no_internet);
        } else {
            updateCategory(Trip.TripCategory.BUSINESS);
        }
    }

    private void onCommuteClicked() {
        Subscription subscription = storage.subscription().read();
        if (Trips.nonmodifiable(subscription, model)) {
            Toasts.showLong(getActivity(), R.string.i18n_pile_message_trip_is_too_old);
        } else if (!connectionManager.isConnected()) {
            Toasts.showShort(getActivity(), R.string.i18n_message_no_internet);
        } else {
            updateCategory(Trip.TripCategory.COMMUTE);
        }
    }

    private void onPrivateClicked() {
        Subscription subscription = storage.subscription().read();
        if (Trips.nonmodifiable(subscription, model)) {
            Toasts.showLong(getActivity(), R.string.i18n_pile_message_trip_is_too_old);
        } else if (!connectionManager.isConnected()) {
            Toasts.showShort(getActivity(), R.string.i18n_message_no_internet);
        } else {
            updateCategory(Trip.TripCategory.PRIVATE);
        }
    }

    private void updateCategory(Trip.TripCategory category) {
        // Without a model there is no server id to reload by, so the call fails here.
        Preconditions.checkNotNull(model);

        // Reload the trip from storage, the model may be outdated.
        model = storage.trips().read(model.getServerId());

        switch (category) {
            case BUSINESS:
                // Business needs both addresses and is not saved here: the edit-trip screen takes
                // over, and the return skips the local update below.
                if ((model.getStartAddress() != null) && (model.getEndAddress() != null)) {
                    route.toEditTrip(this, model.getServerId());
                } else {
                    Toasts.showShort(getActivity(), R.string.i18n_validator_no_addresses_specified);
                }
                return;
            case COMMUTE:
                // Commute also needs both addresses; choosing the category the trip already has
                // posts OnEmptyCategorySelected and writes nothing.
                if ((model.getStartAddress() != null) && (model.getEndAddress() != null)) {
                    if (isAlreadyCategorizedAsCommute()) {
                        bus.post(new OnEmptyCategorySelected());
                        return;
                    }
                } else {
                    Toasts.showShort(getActivity(), R.string.i18n_validator_no_addresses_specified);
                    return;
                }
                break;
            case PRIVATE:
                // Private needs no addresses; only an unchanged category is caught.
                if (isAlreadyCategorizedAsPrivate()) {
                    bus.post(new OnEmptyCategorySelected());
                    return;
                }
                break;
            default:
                break;
        }
        // The trip is handed to the undo store before its category is changed.
        TransientStore.setTripToUndo(model);
        model.setCategory(category);
        storage.trips().update(model);
        // Sync runs only after the local update, so it sees the new category.
        LogbookRepositories.sync(logbookRepository, storage.trips());
        bus.post(new TripCategorizedEvent(model));
    }

    private boolean isAlreadyCategorizedAsCommute() {
        return model.getCategory() == Trip.TripCategory.COMMUTE;
    }

    private boolean isAlreadyCategorizedAsPrivate() {
        return model.getCategory() == Trip.TripCategory.PRIVATE;
    }

    /**
     * A trip set here before onActivityCreated makes restoreState skip its storage read.
     */
    public void setModel(Trip model) {
        this.model = model;
    }
}

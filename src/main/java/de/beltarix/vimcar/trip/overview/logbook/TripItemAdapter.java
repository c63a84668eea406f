/*
 * Binds trip rows and day headers, and runs a contextual action mode for choosing trips to merge
 * or unmerge. While the action mode is active, a tap toggles selection. Otherwise a tap opens trip
 * details, asks for a password first on protected trips, and ignores trips marked as blocked.
 * Selection is keyed by list position and blocked trips by server id. Every selection change
 * redraws the rows and updates the action mode title and menu. Merge and unmerge requests are
 * posted on the bus with the action mode, and onStart must run before bus events such as
 * OnActionModeStarted reach the adapter.
 */
package de.beltarix.vimcar.trip.overview.logbook;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.vimcar.spots.R;

import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.utils.LocaleFactory;
import de.beltarix.vimcar.settings.privacy.PasswordDialogFragment;
import de.beltarix.vimcar.settings.privacy.PrivacyProtection;
import de.beltarix.vimcar.trip.AddressPresenter;
import de.beltarix.vimcar.trip.TripPresenter;
import de.beltarix.vimcar.trip.overview.OnActionModeStarted;
import de.beltarix.vimcar.util.listadapters.BindableTripItemAdapter;
import de.beltarix.vimcar.util.listadapters.ViewHolder;
import de.beltarix.vimcar.util.routing.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateMidnight;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class TripItemAdapter extends BindableTripItemAdapter<TripItemModel> implements ActionMode.Callback {
    private static final int REQUEST_SAVE = 3141;

    private final int textColor;
    private final int textSecondaryColor;
    private final int textSelectedColor;
    private final int textHintColor;
    private final int brandMainColor;
    private final int backgroundPressedColor;
    private final int backgroundDefaultColor;
    /**
     * Formats start and end times as hours and minutes in the LocaleFactory zone, for example
     * 14:05.
     */
    private final DateTimeFormatter timePattern;
    private final String distanceFormat;
    private final TripDateFormatter tripDateFormatter;

    private final Route route;
    private ActionBarActivity context;
    private final Bus bus;
    /**
     * Non-null only while the contextual action mode is shown; onItemClick and onSelectionChanged
     * branch on it.
     */
    private ActionMode actionMode;
    /**
     * Maps list position to the selected row model; positions go stale when the list changes,
     * which is why setList clears it.
     */
    private LongSparseArray<TripItemModel> selection;
    /**
     * Trips whose taps are ignored, keyed by server id; adding the same id again just replaces the
     * entry.
     */
    private LongSparseArray<Trip> blockedTrips;

    public TripItemAdapter(Activity context, Bus bus){
        super(context);
        this.bus = bus;
        // The cast requires an ActionBarActivity, which startSupportActionMode needs; any other
        // Activity type throws ClassCastException here.
        this.context = (ActionBarActivity) context;

        Resources resources = getContext().getResources();

        textColor = resources.getColor(R.color.text);
        textSecondaryColor = resources.getColor(R.color.text_secondary);
        textSelectedColor = resources.getColor(
                FeatureConfig.O2 ? R.color.text_hint : R.color.white);
        textHintColor = resources.getColor(R.color.text_hint);
        brandMainColor = resources.getColor(R.color.brand_main);
        backgroundPressedColor = resources.getColor(R.color.bg_pressed);
        backgroundDefaultColor = resources.getColor(android.R.color.transparent);
        timePattern = DateTimeFormat.forPattern("HH:mm").withZone(LocaleFactory.getDateTimeZone());
        distanceFormat = getContext().getString(R.string.i18n_trip_distance);
        tripDateFormatter = new TripDateFormatter(context);
        route =DI.from(context).route();

        selection = new LongSparseArray<>();
        blockedTrips = new LongSparseArray<>();
    }


    /**
     * Example: with the action mode active and position 3 already selected, a tap removes it, and
     * if it was the last selection, onSelectionChanged finishes the action mode.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (actionMode != null) {
            if (isItemSelected(position)) {
                removeFromSelection(position);
            } else {
                addToSelection(position);
            }
        } else {
            TripItemModel item = getItem(position);
            final Trip trip = item.getTrip();
            // Blocked trips fall through with no action at all.
            if (blockedTrips.get(trip.getServerId()) == null) {
                if (PrivacyProtection.isTripProtected(context, trip)) {
                    showPasswordDialog(trip);
                } else {
                    openTripDetails(trip);
                }
            }
        }

    }

    /**
     * A long press always starts a fresh action mode, clearing any earlier selection, and then
     * selects the pressed row; the null argument is ignored by onActionModeStarted.
     */
    public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        onActionModeStarted(null);
        addToSelection(position);
    }

    public void addTripsToBlock(List<Trip> tripsToBlock) {
        for (Trip tripToBlock : tripsToBlock) {
            blockedTrips.put(tripToBlock.getServerId(), tripToBlock);
        }
    }

    public void removeTripsFromBlock(List<Trip> tripsToUnblock) {
        for (Trip tripToUnblock : tripsToUnblock) {
            blockedTrips.remove(tripToUnblock.getServerId());
        }
    }


    /**
     * Details open only from the unlock callback; dismissing the dialog leaves the list unchanged.
     */
    private void showPasswordDialog(final Trip trip) {
        PasswordDialogFragment.showLockDialog(context.getFragmentManager(), new PasswordDialogFragment.OnPasswordUnlockedListener() {
            @Override
            public void onPasswordUnlocked() {
                openTripDetails(trip);
            }
        }, new PasswordDialogFragment.OnPasswordDismissedListener() {
            @Override
            public void onPasswordDismissed() {
                // do nothing
            }
        });
    }


    private void openTripDetails(Trip trip) {
        // REQUEST_SAVE is passed as the request code, so a result from the details screen can be
        // matched to this request.
        route.toTripDetails(context, trip.getServerId(), REQUEST_SAVE);
    }

    /**
     * Carries the active action mode along with the trips, so whoever handles the event has access
     * to both.
     */
    public static class TripMergeEvent {
        public final ActionMode actionMode;
        public final List<Trip> trips;
        public TripMergeEvent(ActionMode actionMode, List<Trip> trips) {
            this.actionMode = actionMode;
            this.trips = trips;
        }
    }

    public static class TripUnmergeEvent {
        public final ActionMode actionMode;
        public final Trip trip;
        public TripUnmergeEvent(ActionMode actionMode, Trip trip) {
            this.actionMode = actionMode;
            this.trip = trip;
        }
    }

    /**
     * put overwrites an existing position, so selecting a row again cannot count it twice.
     */
    private void addToSelection(int position) {
        selection.put(position, getItem(position));
        onSelectionChanged();
    }

    private void removeFromSelection(int position) {
        selection.remove(position);
        onSelectionChanged();
    }

    private boolean isItemSelected(int position) {
        return selection.get(position) != null;
    }

    /**
     * Redraws every row first so selection icons and colors update, then syncs the action mode; an
     * empty selection finishes the mode, which leads to onDestroyActionMode.
     */
    private void onSelectionChanged() {
        notifyDataSetChanged();
        if (actionMode != null) {
            if (selection.size() == 0) {
                actionMode.finish();
            } else {
                actionMode.setTitle(selection.size() + " " + getContext().getString(R.string.i18n_selected));
                // Exactly one selected trip that is a group shows only unmerge; any other
                // selection, including a single ungrouped trip, shows only merge.
                if (selection.size() == 1 && selection.valueAt(0).getTrip().checkIfTripGroup()) {
                    actionMode.getMenu().findItem(R.id.action_merge).setVisible(false);
                    actionMode.getMenu().findItem(R.id.action_unmerge).setVisible(true);
                } else {
                    actionMode.getMenu().findItem(R.id.action_merge).setVisible(true);
                    actionMode.getMenu().findItem(R.id.action_unmerge).setVisible(false);
                }
            }
        }
    }


    private void clearSelection() {
        selection.clear();
    }

    @Subscribe
    public void onActionModeStarted(OnActionModeStarted ignored) {
        clearSelection();
        // No action mode is started while the activity is finishing.
        if (! context.isFinishing()) {
            actionMode = context.startSupportActionMode(this);
            // The title shows 0 here because the selection was just cleared; addToSelection in
            // onItemLongClick then updates it.
            actionMode.setTitle(selection.size() + " " + getContext().getString(R.string.i18n_selected));
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Stores the mode as soon as it is created, along with the menu that onSelectionChanged
        // later toggles.
        actionMode = mode;
        mode.getMenuInflater().inflate(R.menu.menu_trip_selection, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed here; item visibility is set in
        // onSelectionChanged instead.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean result = true;
        switch (item.getItemId()){
            case R.id.action_merge:{
                // Collects the trips in ascending position order, which LongSparseArray keeps, and
                // then sorts them by start time.
                List<Trip> selectedTrips = new ArrayList<>();
                for (int i = 0; i < selection.size(); i++) {
                    TripItemModel model = selection.valueAt(i);
                    selectedTrips.add(model.getTrip());
                }

                // oldest trip first
                Collections.sort(selectedTrips, new Comparator<Trip>() {
                    @Override
                    public int compare(Trip lhs, Trip rhs) {
                        // The millisecond difference is reduced to -1, 0 or 1 rather than cast to
                        // int, since a gap over 2,147,483,647 ms (about 24.8 days) would overflow
                        // an int.
                        long diff = lhs.getStartTimestamp().toDate().getTime() - rhs.getStartTimestamp().toDate().getTime();
                        return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
                    }
                });



                bus.post(new TripMergeEvent(actionMode, selectedTrips));

            } break;
            case R.id.action_unmerge: {
                // The menu shows unmerge only for a single selection, so any other count throws
                // IllegalStateException here.
                Preconditions.checkState(selection.size() == 1, "expected only one item to be selected on unmerge");
                bus.post(new TripUnmergeEvent(actionMode, selection.valueAt(0).getTrip()));
            } break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // actionMode is cleared before onSelectionChanged so the empty selection does not call
        // finish on the mode being destroyed; the call then only redraws rows without selection
        // styling.
        actionMode = null;
        clearSelection();
        onSelectionChanged();
    }

    @Override
    public void setList(List<TripItemModel> newList){
        // Old positions would point at different trips in the new list, so the selection is
        // dropped; if an action mode is open, this finishes it.
        setListWithoutNotify(newList);
        clearSelection();
        onSelectionChanged();
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        return inflater.inflate(R.layout.partial_listitem_trip, container, false);
    }

    @Override
    public void bindView(TripItemModel item, int position, View view) {

        final Trip trip = item.getTrip();
        boolean isMerged = trip.checkIfTripGroup();
        // Selection is looked up by position, matching how addToSelection stores it.
        boolean isSelected = isItemSelected(position);
        Trip.TripCategory category = trip.getCategory();


        ImageView tripTypeImage = ViewHolder.get(view, R.id.image_briefcase);
        // Each category has four icons, one per combination of selected and merged; categories
        // other than the three listed fall to the new-trip set.
        switch (category) {
            case BUSINESS:
                if (!isSelected && !isMerged) {
                    tripTypeImage.setImageResource(R.drawable.gr_businesstrip);
                } else if (isSelected && !isMerged) {
                    tripTypeImage.setImageResource(R.drawable.gr_businesstrip_sel);
                } else if (!isSelected && isMerged) {
                    tripTypeImage.setImageResource(R.drawable.gr_businesstrip_mrg);
                } else if (isSelected && isMerged) {
                    tripTypeImage.setImageResource(R.drawable.gr_businesstrip_mrg_sel);
                }
                break;
            case COMMUTE:
                if (!isSelected && !isMerged) {
                    tripTypeImage.setImageResource(R.drawable.gr_commutetrip);
                } else if (isSelected && !isMerged) {
                    tripTypeImage.setImageResource(R.drawable.gr_commutetrip_sel);
                } else if (!isSelected && isMerged) {
                    tripTypeImage.setImageResource(R.drawable.gr_commutetrip_mrg);
                } else if (isSelected && isMerged) {
                    tripTypeImage.setImageResource(R.drawable.gr_commutetrip_mrg_sel);
                }
                break;
            case PRIVATE:
                if (!isSelected && !isMerged) {
                    tripTypeImage.setImageResource(R.drawable.gr_privatetrip);
                } else if (isSelected && !isMerged) {
                    tripTypeImage.setImageResource(R.drawable.gr_privatetrip_sel);
                } else if (!isSelected && isMerged) {
                    tripTypeImage.setImageResource(R.drawable.gr_privatetrip_mrg);
                } else if (isSelected && isMerged) {
                    tripTypeImage.setImageResource(R.drawable.gr_privatetrip_mrg_sel);
                }
                break;
            default:
                if (!isSelected && !isMerged) {
                    tripTypeImage.setImageResource(R.drawable.gr_newtrip);
                } else if (isSelected && !isMerged) {
                    tripTypeImage.setImageResource(R.drawable.gr_newtrip_sel);
                } else if (!isSelected && isMerged) {
                    tripTypeImage.setImageResource(R.drawable.gr_newtrip_mrg);
                } else if (isSelected && isMerged) {
                    tripTypeImage.setImageResource(R.drawable.gr_newtrip_mrg_sel);
                }
                break;
        }


        TextView startTimeText = ViewHolder.get(view, R.id.text_list_starttime);
        TextView endTimeText = ViewHolder.get(view, R.id.text_list_endtime);
        TextView startLocation = ViewHolder.get(view, R.id.text_list_start_location);
        TextView endLocation = ViewHolder.get(view, R.id.text_list_end_location);

        // privacy watershed
        if(PrivacyProtection.isTripProtected(getContext(), trip)) {
            startTimeText.setText(R.string.i18n_trip_private_time);
            endTimeText.setText(R.string.i18n_trip_private_time);
            startLocation.setText(R.string.i18n_trip_private_address);
            endLocation.setText(R.string.i18n_trip_private_address);
        } else {
            startTimeText.setText(trip.getStartTimestamp().toString(timePattern));
            endTimeText.setText(trip.getEndTimestamp().toString(timePattern));
            startLocation.setText(AddressPresenter.formatStartAddress(getContext(), trip));
            endLocation.setText(AddressPresenter.formatEndAddress(getContext(), trip));
        }


        TextView distanceText = ViewHolder.get(view, R.id.text_distance);
        distanceText.setText(TripPresenter.getDistance(trip, distanceFormat));

        // Selected rows use one color throughout. Unselected NEW trips keep normal text with the
        // distance in the brand color, and every other category is greyed to the hint color.
        if(isSelected) {
            startTimeText.setTextColor(textSelectedColor);
            endTimeText.setTextColor(textSelectedColor);
            startLocation.setTextColor(textSelectedColor);
            endLocation.setTextColor(textSelectedColor);
            distanceText.setTextColor(textSelectedColor);
        } else {
            if (category == Trip.TripCategory.NEW) {
                startTimeText.setTextColor(textColor);
                endTimeText.setTextColor(textColor);
                startLocation.setTextColor(textColor);
                endLocation.setTextColor(textColor);
                distanceText.setTextColor(brandMainColor);
            } else {
                startTimeText.setTextColor(textHintColor);
                endTimeText.setTextColor(textHintColor);
                startLocation.setTextColor(textHintColor);
                endLocation.setTextColor(textHintColor);
                distanceText.setTextColor(textHintColor);
            }
        }

        if (isSelected) {
            view.setBackgroundColor(backgroundPressedColor);
        } else {
            view.setBackgroundColor(backgroundDefaultColor);
        }
    }


    @Override
    public View newLoadingView(LayoutInflater inflater, int position, ViewGroup container) {
        return inflater.inflate(R.layout.partial_listitem_loading, container, false);
    }

    @Override
    public void bindLoadingView(int position, View view) {

    }

    @Override
    public View newHeaderView(LayoutInflater inflater, int position, ViewGroup container) {
        return inflater.inflate(R.layout.partial_listitem_trip_section_headergroup, container, false);
    }

    @Override
    public void bindHeaderView(TripItemModel item, int position, View view) {
        TextView dayText = ViewHolder.get(view, R.id.text_list_day);

        // A null item leaves the header blank instead of failing.
        if (item != null) {
            dayText.setText(tripDateFormatter.formatDate(item.getDateMidnight()));
            // The header color follows the category of the trip it is bound with.
            if (item.getTrip().getCategory() == Trip.TripCategory.NEW) {
                dayText.setTextColor(textSecondaryColor);
            } else {
                dayText.setTextColor(textHintColor);
            }
        } else {
            dayText.setText("");
        }
    }

    @Override
    public long getItemId(int position) {
        // View type 0 rows use the trip server id, or -1 when out of range; type 1 rows get the
        // fixed id -2; any other type throws.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                boolean inbounds = position >= 0 && position < getList().size();
                return inbounds ? getItem(position).getTrip().getServerId() : -1;
            case 1:
                return -2;
            default:
                throw new IllegalStateException("Unknown item view type: " + itemViewType);
        }
    }

    @Override
    public long getHeaderId(int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                boolean inbounds = position >= 0 && position < getCount();
                DateMidnight dateMidnight = getItem(position).getDateMidnight();
                // Header ids are the day's hash, so rows of the same day share one header.
                return inbounds ? dateMidnight.hashCode() : -1;
            case 1:
                // A type 1 row borrows the day of the item just before it, so it stays under that
                // header. Example: with five trips, a type 1 row at position 5 uses item 4's day,
                // while at position 0 it gets -2.
                boolean havePrevItem = position >= 1 && position <= getList().size();
                return havePrevItem ? getItem(position - 1).getDateMidnight().hashCode() : -2;
            default:
                throw new IllegalStateException("Unknown item view type: " + itemViewType);
        }
    }





    public void onStart(){
        bus.register(this);
    }

    public void onStop(){
        // Unregistering throws if the adapter was never registered, for example when onStop runs
        // without an earlier onStart, so the error is only logged.
        try{
            bus.unregister(this);
        } catch (Exception e){
            Timber.e(e, "Failed to unsubscribed, probably due to wrong lifecycle calls");
        }
    }

}

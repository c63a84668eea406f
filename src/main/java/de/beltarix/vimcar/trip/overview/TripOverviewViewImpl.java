/*
 * Builds the trip overview screen as a drawer layout that holds a sticky-header day list, an
 * offline label and a pull-to-refresh wrapper, all looked up from the layout inflated in the
 * constructor. List behavior is handed to a TripItemAdapter, which receives taps, long presses,
 * blocking changes, the onStart/onStop calls and, through showContent, new rows. A pull gesture
 * only posts OnDayTripRefreshStarted on the shared bus. showLoadingView later stops or starts the
 * refresh indicator. The view fields exist only after the inflate call, so every lookup must come
 * after it.
 */
package de.beltarix.vimcar.trip.overview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.trip.overview.logbook.TripItemAdapter;
import de.beltarix.vimcar.trip.overview.logbook.TripItemModel;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.widgets.StickyListViewDelegate;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class TripOverviewViewImpl extends DrawerLayout implements TripOverviewView, OnRefreshListener {

    private final TripItemAdapter tripItemAdapter;

    private StickyListHeadersListView dayTripList;
    private TextView noConnectionView;
    private PullToRefreshLayout pullToRefreshLayout;
    private final Bus bus;

    public TripOverviewViewImpl(Activity context, Bus bus) {
        super(context);
        this.bus = bus;

        // Inflates into this layout itself, so the findById lookups below search the inflated
        // children.
        inflate(context, R.layout.view_trip_overview, this);

        dayTripList = (StickyListHeadersListView) FindViewUtil.findById(this, R.id.list_trip_days);
        noConnectionView = (TextView) FindViewUtil.findById(this, R.id.labelNoInternet);
        pullToRefreshLayout = (PullToRefreshLayout) FindViewUtil.findById(this, R.id.ptr_layout);

        ListView listView = dayTripList.getWrappedList();
        View emptyView = FindViewUtil.findById(this, android.R.id.empty);
        // The android.R.id.empty view is shown whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        listView.setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
        // Inner list dividers are turned off so only the one-pixel divider set on the sticky
        // wrapper is drawn, which avoids doubled lines.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        dayTripList.setDivider(new ColorDrawable(context.getResources().getColor(R.color.divider)));
        dayTripList.setDividerHeight(1);
        listView.setSelector(context.getResources().getDrawable(R.drawable.list_overview_selector));

        StickyListViewDelegate delegate = new StickyListViewDelegate();
        // The empty view is also pullable, so a refresh can start when no trips are shown. The
        // delegate lets the library handle the sticky list as a pullable child, and this view
        // receives onRefreshStarted.
        ActionBarPullToRefresh.from(context)
                .theseChildrenArePullable(dayTripList, emptyView)
                .useViewDelegate(StickyListHeadersListView.class, delegate)
                .listener(this).setup(pullToRefreshLayout);

        tripItemAdapter = new TripItemAdapter(context, bus);
        dayTripList.setAdapter(tripItemAdapter);


        dayTripList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tripItemAdapter.onItemClick(parent,view,position,id);
            }
        });

        dayTripList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                tripItemAdapter.onItemLongClick(parent, view, position, id);
                // Returning true consumes the long press, so no ordinary click is delivered for
                // the same touch.
                return true;
            }
        });

    }

    public StickyListHeadersListView getListView() {
        return dayTripList;
    }

    @Override
    public void onRefreshStarted(View view) {

        // Only announces the refresh; the indicator keeps spinning until showLoadingView(false)
        // calls setRefreshComplete.
        bus.post(new OnDayTripRefreshStarted());
    }

    @Override
    public void showContent(List<TripItemModel> trips, boolean loadingEnabled) {
        // The loading flag is set before the list because the adapter's setList already redraws
        // the rows.
        tripItemAdapter.setLoadingEnabled(loadingEnabled);
        tripItemAdapter.setList(trips);
    }

    @Override
    public void showNoInternetView(boolean show) {
        if (show) {
            noConnectionView.setVisibility(VISIBLE);
        } else {
            noConnectionView.setVisibility(GONE);
        }
    }

    @Override
    public void showLoadingView(boolean show) {
        if (show) {
            pullToRefreshLayout.setRefreshing(true);
        } else {
            pullToRefreshLayout.setRefreshComplete();
        }
    }

    @Override
    public void addTripsToBlock(List<Trip> tripsToBlock) {
        tripItemAdapter.addTripsToBlock(tripsToBlock);
    }

    @Override
    public void removeTripsFromBlock(List<Trip> tripsToUnblock) {
        tripItemAdapter.removeTripsFromBlock(tripsToUnblock);
    }

    @Override
    public void onStart() {
        tripItemAdapter.onStart();
    }

    @Override
    public void onStop() {
        tripItemAdapter.onStop();
    }




}

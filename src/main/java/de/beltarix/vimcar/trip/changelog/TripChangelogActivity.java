/*
 * Shows the changelog of one trip. refresh() reads the trip id from the intent, loads the trip
 * from storage and sorts its changelogs by time of change. It then rebuilds the view model, view
 * and ViewHandler on every call, creating bindings before the first updateView.
 */
package de.beltarix.vimcar.trip.changelog;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import de.beltarix.vimcar.ServerAccessingActivity;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.TripChangeLog;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TripChangelogActivity extends ServerAccessingActivity {

    private TripChangelogViewModel model;
    private TripChangelogView view;
    private ViewHandler viewHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSubLevelActionBar();

        refresh();
    }

    @Override
    protected void refresh() {
        Intent intent = getIntent();
        // -1 is the value returned when the intent has no "tripId" extra.
        long tripId = intent.getLongExtra("tripId", -1);

        Trip trip = storage.trips().read(tripId);
        List<TripChangeLog> tripChangeLogs = trip.getTripChangeLogs();

        // Sort the List by time of change.
        Collections.sort(tripChangeLogs, new Comparator<TripChangeLog>() {
            @Override
            public int compare(TripChangeLog lhs, TripChangeLog rhs) {
                return lhs.getTimeOfChange().compareTo(rhs.getTimeOfChange());
            }
        });

        model = new TripChangelogViewModel(tripChangeLogs);

        view = new TripChangelogView(this);

        setContentView(view);

        viewHandler = new ViewHandler(this, view, model);
        // Bindings must exist before updateView, which writes the sorted logs into the list
        // through them.
        viewHandler.createBindings();
        viewHandler.updateView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button closes this screen; the event is still passed on to the
                // superclass afterwards.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}

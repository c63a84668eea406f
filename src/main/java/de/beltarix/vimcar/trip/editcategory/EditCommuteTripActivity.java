/*
 * Screen for editing a commute trip. On create it sets up a custom Done/Cancel action bar and
 * calls refresh. refresh loads the trip named by the "tripId" extra and all reasons into a
 * TripViewModel, builds EditCommuteTripView and binds it through a ViewHandler. Done copies the
 * view into the model, validates and sends the trip to the server. On success it posts
 * TripChangedEvent, sets RESULT_OK and finishes; Cancel just finishes without saving.
 */
package de.beltarix.vimcar.trip.editcategory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;

import com.vimcar.spots.R;

import de.beltarix.vimcar.ServerAccessingActivity;
import de.beltarix.vimcar.eventing.TripChangedEvent;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.trip.TripViewModel;
import de.beltarix.vimcar.util.ErrorHandler;
import de.beltarix.vimcar.util.FindViewUtil;

public class EditCommuteTripActivity extends ServerAccessingActivity {

    private TripViewModel model;
    private ViewHandler viewHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is set up before refresh because its Done button calls onSave, which
        // needs viewHandler to have been built by refresh.
        initDoneCancelActionBar();
        refresh();
    }

    private void initDoneCancelActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The layout is inflated with the action bar's themed context, so the buttons match the
        // action bar's theme.
        View customActionBarView = ((LayoutInflater) actionBar.getThemedContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.actionbar_custom_view_done_cancel, null);

        FindViewUtil.findById(customActionBarView, R.id.actionbar_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
        FindViewUtil.findById(customActionBarView, R.id.actionbar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        // The mask makes SHOW_CUSTOM the only one of the three flags that is set, so the title and
        // home views are cleared in favour of the custom view.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setCustomView(customActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
    }

    private void onCancel() {
        finish();
    }

    @Override
    protected void refresh() {
        // A missing extra gives id -1, which is passed to storage.trips().read as is.
        model = new TripViewModel(storage.trips().read(getIntent().getLongExtra("tripId", -1)));
        model.setReasons(storage.reasons().readAll());
        EditCommuteTripView view = new EditCommuteTripView(this);
        setContentView(view);
        // The bindings must be created before updateView, and each refresh replaces the model,
        // view and handler.
        viewHandler = new ViewHandler(this, view, model);
        viewHandler.createBindings();
        viewHandler.updateView();
    }

    public void onSave() {
        // updateModel runs before validate, so validation checks the values just taken from the
        // view.
        viewHandler.updateModel();
        viewHandler.validate();
        Trip trip = model.getTrip();
        dataManager.updateTrip(trip, new AsyncServerResponseHandler<Trip>() {
            @Override
            public void onSuccess(Trip response) {
                // The UI work is posted to the main thread whichever thread delivers onSuccess.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bus.post(new TripChangedEvent(model.getTrip().getServerId()));
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(Trip response, ServerError throwable) {
                // On failure the error is passed to ErrorHandler and the activity stays open, so
                // the edits remain on screen.
                ErrorHandler.handle(EditCommuteTripActivity.this, toastHandler, throwable);
            }
        });
    }
}

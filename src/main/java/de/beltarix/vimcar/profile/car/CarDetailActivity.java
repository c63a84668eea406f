/*
 * Edits the stored car in a screen of bound fields, with Done and Cancel buttons in the action
 * bar. onCreate builds a CarViewModel from local storage, then a ViewHandler around a
 * CarDetailView, then the action bar. Done pushes the field values into the model, validates them
 * and sends the car to the server as a create or an update, while Cancel just finishes. A
 * successful save posts CarChangedEvent on the bus and closes the screen. The odometer button
 * arrives as an UpdateOdometerClickedEvent and opens the odometer screen, and returning from it
 * reloads the model and view from storage.
 */
package de.beltarix.vimcar.profile.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.vimcar.spots.R;

import de.beltarix.vimcar.ServerAccessingActivity;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.OdometerInquiry;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.mvvm.binding.validators.ValidationUtil;
import de.beltarix.vimcar.profile.car.odometer.Odometers;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.util.ErrorHandler;
import de.beltarix.vimcar.util.FindViewUtil;

import java.util.List;

public class CarDetailActivity extends ServerAccessingActivity {

    /**
     * Provide this key if you want to update an existing car.
     */
    private static final String CAR_ID_KEY = "car_id_key";

    /**
     * Request code for the odometer update screen; onActivityResult does not check it.
     */
    private static final int CAR_ODOMETER_REQUEST_CODE = 1234;

    public static Intent newUpdateIntent(Context context, long carId) {
        Intent intent = newCreateIntent(context);
        intent.putExtra(CAR_ID_KEY, carId);
        return intent;
    }

    public static Intent newCreateIntent(Context context) {
        return new Intent(context, CarDetailActivity.class);
    }

    private CarViewModel model;

    private ViewHandler viewHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initModel must run before initView, because the ViewHandler built there wraps the model.
        initModel();
        initView();
        initDoneCancelActionBar();
    }

    @Override
    protected void refresh() {
        // Reloads car, inquiries and user into the existing model and redraws through the
        // ViewHandler; unlike initModel, the inquiries come straight from
        // storage.inquiries().readAll() rather than through Odometers.loadOdometers.
        Car car = Cars.loadCar(storage.cars());
        model.setCar(car);
        List<OdometerInquiry> odometerInquiries = storage.inquiries().readAll();
        model.setOdometerInquiries(odometerInquiries);
        User user = storage.user().read();
        model.setUser(user);
        viewHandler.updateView();
    }

    private void initModel() {
        Car car = Cars.loadCar(storage.cars());
        List<OdometerInquiry> odometerInquiries = Odometers.loadOdometers(storage.cars(), storage.inquiries());
        User user = storage.user().read();
        // The model keeps the connection manager so the connected and notConnected properties are
        // read live.
        model = new CarViewModel(car, connectionManager, odometerInquiries, user);
    }

    private void initView() {
        CarDetailView view = new CarDetailView(this, bus);
        setContentView(view);
        viewHandler = new ViewHandler(this, view, model);
        viewHandler.createBindings();
        viewHandler.updateView();
    }

    private void initDoneCancelActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Inflating with the action bar's themed context makes the custom view follow the action
        // bar theme.
        LayoutInflater inflater = (LayoutInflater) actionBar.getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View customActionBarView = inflater.inflate(R.layout.actionbar_custom_view_done_cancel_title, null);

        // "Done" button
        FindViewUtil.findById(customActionBarView, R.id.actionbar_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manipulateAndDismiss();
            }
        });
        // "Cancel" button
        FindViewUtil.findById(customActionBarView, R.id.actionbar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Show the custom action bar view and hide the normal Home icon and title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(customActionBarView,
                new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void manipulateAndDismiss() {
        // updateModel must come first so validation sees the typed values; viewHandler.validate
        // only marks the fields, while ValidationUtil.validate(model) decides whether anything is
        // sent. When invalid, the screen stays open showing the field errors.
        viewHandler.updateModel();
        viewHandler.validate();
        boolean isValid = ValidationUtil.validate(model);

        if (isValid) {
            Car car = model.getCar();
            if (car.getServerId() == 0) {
                // if you're creating a car, you don't have a server id yet
                dataManager.createCar(car, new AsyncServerResponseHandler<Car>() {
                    @Override
                    public void onSuccess(Car response) {
                        finishActivity();
                    }

                    @Override
                    public void onFailure(Car response, ServerError throwable) {
                        // On failure the screen stays open so the user can try again.
                        ErrorHandler.handle(CarDetailActivity.this, toastHandler, throwable);
                    }
                });
            } else {
                // if you have a server id, you have a car to update
                dataManager.updateCar(car, new AsyncServerResponseHandler<Car>() {
                    @Override
                    public void onSuccess(Car response) {
                        finishActivity();
                    }

                    @Override
                    public void onFailure(Car response, ServerError throwable) {
                        ErrorHandler.handle(CarDetailActivity.this, toastHandler, throwable);
                    }
                });
            }

        }
    }

    private void finishActivity() {
        // Posting the event and finishing go through runOnUiThread so they happen on the UI thread
        // whichever thread the server response arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bus.post(new CarChangedEvent());
                finish();
            }
        });
    }

    @Subscribe
    public void onUpdateOdometerClicked(UpdateOdometerClickedEvent ignored) {
        // Reached through the bus when CarDetailView's odometer button is clicked.
        route.toCarOdometerUpdateScreen(this, CAR_ODOMETER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes whatever the request or result code, so cancelling the odometer screen also
        // reloads.
        refresh();
    }
}

/*
 * Runs the screen where the user enters the car's current odometer reading and uploads it as an
 * odometer inquiry. A ViewHandler copies values between the CarOdometerView widgets and the
 * CarOdometerViewModel: updateView fills the widgets and updateModel reads them back. The Done
 * button or the keyboard's done action validates the model, asks for confirmation and then sends
 * the inquiry to the server. On success the result is stored locally, local data is refreshed when
 * online, and the activity finishes with RESULT_OK. On failure a toast is shown and the input is
 * cleared, and repeated error code 106 replies can file a support ticket.
 */
package de.beltarix.vimcar.profile.car.odometer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.vimcar.spots.R;

import de.beltarix.vimcar.ServerAccessingActivity;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.interactors.DownloadManager;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.OdometerInquiry;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.mvvm.binding.validators.ValidationUtil;
import de.beltarix.vimcar.profile.car.Cars;
import de.beltarix.vimcar.register.dongle.confirmmileage.DongleMileageConfirmDialogFragment;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.serverconnector.ServerErrorCode;
import de.beltarix.vimcar.util.ErrorHandler;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.Longs;
import de.beltarix.vimcar.util.ZendeskErrorHandler;
import de.beltarix.vimcar.zendesk.ZendeskConnector;
import de.beltarix.vimcar.zendesk.model.TicketTransport;

import java.util.List;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarOdometerActivity extends ServerAccessingActivity {

    /**
     * Intent extra key for a string resource id used as the description text. When the extra is
     * absent, initView falls back to the default update description.
     */
    private static final String ODOMETER_DESC_STRING_ID_KEY = "odometer_desc_string_id_key";

    private CarOdometerViewModel model;
    private CarOdometerView view;
    private ViewHandler viewHandler;

    private ZendeskConnector zendeskConnector;
    private DownloadManager downloadManager;

    /**
     * Builds the launch intent and adds the description resource id. The caller chooses which
     * explanatory text the screen shows above the mileage field.
     */
    public static Intent newUpdateIntent(final Context context,
                                         final int odometerDescriptionStringResId) {
        final Intent intent = newCreateIntent(context);
        intent.putExtra(ODOMETER_DESC_STRING_ID_KEY, odometerDescriptionStringResId);
        return intent;
    }

    private static Intent newCreateIntent(final Context context) {
        return new Intent(context, CarOdometerActivity.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        zendeskConnector = DI.from(this).zendeskConnector();
        downloadManager = DI.from(this).downloadManager();

        // Order matters: the model must exist before initView builds the ViewHandler around it.
        // The custom action bar is set up last, once the content view is in place.
        initModel();
        initView();
        initDoneCancelActionBar();
    }

    @Override
    protected void refresh() {
        refreshView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pushes the current model state into the widgets before the view shows the soft keyboard
        // on the mileage field.
        refreshView();
        view.onFragmentResume(this);
    }

    @Override
    public void onPause() {
        // Reads the typed mileage back into the model before the keyboard is hidden and the
        // activity pauses, so the next updateView in onResume shows the same text instead of
        // overwriting it.
        refreshModel();
        view.onFragmentPause(this);
        super.onPause();
    }

    private void refreshView() {
        viewHandler.updateView();
    }

    private void refreshModel() {
        viewHandler.updateModel();
    }

    private void initModel() {
        final User user = storage.user().read();
        // Only inquiries belonging to the stored car are kept. The model uses them later for the
        // initial and current odometer values in a support ticket.
        final List<OdometerInquiry> odometerInquiries = Odometers
                .loadOdometers(storage.cars(), storage.inquiries());
        model = new CarOdometerViewModel(user, odometerInquiries);
    }

    private void initView() {
        final Intent intent = getIntent();
        // Used when the intent carries no description extra, for example when it comes from
        // newCreateIntent.
        final int defaultStringId = R.string.i18n_profile_car_label_odometer_update_description;
        final int descriptionStringId = intent
                .getIntExtra(ODOMETER_DESC_STRING_ID_KEY, defaultStringId);

        view = new CarOdometerView(this, descriptionStringId);
        setContentView(view);

        viewHandler = new ViewHandler(this, view, model);
        // Bindings must be created before updateView, or the first update has nothing to write to.
        viewHandler.createBindings();
        viewHandler.updateView();

        // The keyboard's done action takes the same path as the action bar Done button. The
        // listener returns true only for IME_ACTION_DONE, so other editor actions keep their
        // default handling.
        view.getMileageView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        manipulateAndDismiss();
                        handled = true;
                    }
                    return handled;
            }
        });
    }

    private void initDoneCancelActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        // Inflating through the action bar's themed context makes the custom Done/Cancel view pick
        // up the action bar's theme.
        final LayoutInflater layoutInflater = (LayoutInflater) actionBar.getThemedContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        final View customActionbarView = layoutInflater.inflate(R.layout.actionbar_custom_view_done_cancel_title, null);

        final View actionbarDone = FindViewUtil.findById(customActionbarView, R.id.actionbar_done);
        actionbarDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                manipulateAndDismiss();
            }
        });
        final View actionbarCancel = FindViewUtil.findById(customActionbarView, R.id.actionbar_cancel);
        actionbarCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // SHOW_TITLE and SHOW_HOME are in the mask but not in the options, so this call turns them
        // off while turning SHOW_CUSTOM on. Only the Done/Cancel view remains visible.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setCustomView(customActionbarView, new ActionBar.LayoutParams
                (ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    }

    /**
     * updateModel runs first so validation sees what was typed; validate shows any errors on the
     * view. The confirmation dialog opens only when ValidationUtil.validate(model) passes.
     */
    private void manipulateAndDismiss() {
        viewHandler.updateModel();
        viewHandler.validate();

        if (ValidationUtil.validate(model)) {
            // The current mileage text is handed to the confirmation dialog, and the listener
            // performs the upload.
            DongleMileageConfirmDialogFragment
                    .show(getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // While showProgress is true the binding shows the progress bar, and
                            // validateMileage reports its fixed index 5. This blocks a second
                            // submit until the failure handler resets the flag.
                            model.setShowProgress(true);
                            final String odometerText = model.getMileage();
                            // Validation has already rejected empty text, text longer than seven
                            // characters and negative values.
                            final long mileage = Longs.fromStringOrZero(odometerText);

                            final OdometerInquiry odometerInquiry = new OdometerInquiry();
                            // The stored car supplies the server id for the inquiry. The same car
                            // object is passed into the support ticket if one is filed.
                            final Car car = Cars.loadCar(storage.cars());
                            odometerInquiry.setCarId(car.getServerId());
                            odometerInquiry.setInquiryDate(DateTime.now());
                            odometerInquiry.setTotalOdometerInKm(mileage);

                            serverConnector.create(odometerInquiry, new AsyncServerResponseHandler<OdometerInquiry>() {
                                @Override
                                public void onSuccess(final OdometerInquiry result) {
                                    // The inquiry returned by the server is what gets stored, not
                                    // the local object that was sent.
                                    storage.inquiries().create(result);
                                    refreshTripsAndFinish();
                                }

                                @Override
                                public void onFailure(final OdometerInquiry result, final ServerError throwable) {
                                    // Only ServerErrorCode failures touch the ticket flag; any
                                    // other ServerError leaves it as it was.
                                    if (throwable instanceof ServerErrorCode) {
                                        final ServerErrorCode errorCode = (ServerErrorCode) throwable;
                                        // error 106 twice in a row files a support ticket
                                        if (errorCode.getVimcarErrorCode() == 106) {
                                            // Trace, with the flag starting false: the first 106
                                            // sets the flag, and a second 106 in a row files a
                                            // ticket. Any other error code in between resets the
                                            // flag, so the count starts over. The flag is not
                                            // cleared after filing, so each further consecutive
                                            // 106 files another ticket.
                                            if (model.fireZendeskTicket()) {
                                                final TicketTransport transport = model
                                                        .createOdometerTicketTransport(errorCode, car);
                                                zendeskConnector.createTicket(transport, new Callback<Response>() {
                                                    @Override
                                                    public void success(final Response response, final Response response2) {
                                                        // A successful ticket ends the screen with
                                                        // RESULT_OK, even though no inquiry was stored.
                                                        finishActivity();
                                                    }

                                                    @Override
                                                    public void failure(final RetrofitError error) {
                                                        // On ticket failure the error is only reported and
                                                        // the activity stays open.
                                                        ZendeskErrorHandler.handleError(CarOdometerActivity.this, error);
                                                    }
                                                });
                                            } else {
                                                model.setFireZendeskTicket(true);
                                            }
                                        } else {
                                            model.setFireZendeskTicket(false);
                                        }
                                    }

                                    // The message is built on the callback's thread, while the
                                    // toast and model changes are posted to the UI thread. This
                                    // block runs for every failure, including the ones that file a
                                    // ticket.
                                    final String msg = ErrorHandler.getErrorMessage(getApplicationContext(), throwable);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final Toast toast = Toast.makeText(getApplicationContext(),
                                                    msg,
                                                    Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                            // Clearing the mileage and the progress flag lets the
                                            // user enter a new value. refreshView then pushes both
                                            // changes into the widgets.
                                            model.setMileage("");
                                            model.setShowProgress(false);
                                            refreshView();
                                        }
                                    });
                                }
                            });
                            // Runs right after the request is sent, before any reply arrives, so
                            // the progress bar appears at once.
                            refreshView();
                        }
                    }, null, model.getMileage(), false);
        }
    }

    private void finishActivity() {
        setResult(RESULT_OK);
        CarOdometerActivity.this.finish();
    }

    private void refreshTripsAndFinish() {
        // When online, local storage is reloaded on the io scheduler and the result is observed on
        // the main thread. The activity finishes on onNext, or on onError after the error is
        // reported. Offline, it finishes straight away without a refresh.
        if (connectionManager.isConnected()) {
            downloadManager.updateLocalStorage()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onCompleted() {
                            // nop
                        }

                        @Override
                        public void onError(final Throwable throwable) {
                            ErrorHandler.handle(CarOdometerActivity.this, toastHandler, throwable);
                            CarOdometerActivity.this.finishActivity();
                        }

                        @Override
                        public void onNext(final Integer integer) {
                            CarOdometerActivity.this.finishActivity();
                        }
                    });
        } else {
            finishActivity();
        }
    }
}

/*
 * Main export screen: the user chooses a date range, a tax address and a format, then requests a
 * server-side export of trips. The view posts bus events, and the @Subscribe methods here open
 * pickers, go to the install screen or start the export. The view model is built from the stored
 * profile and user, and it stays in sync with the view through the ViewHandler. An export orders
 * and widens the range to whole days and refuses future dates. It picks the PDF, CSV or XML
 * endpoint by format and sends the UTC bounds with the car id. The JSON reply is then classified
 * as empty, error or success.
 */
package de.beltarix.vimcar.export.select;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.vimcar.spots.R;

import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.drawer.DrawerActivity;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.profile.Profiles;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.serverconnector.ServerErrorCode;
import de.beltarix.vimcar.serverconnector.impl.JSONReturnTransport;
import de.beltarix.vimcar.serverconnector.impl.ObjectMapperFactory;
import de.beltarix.vimcar.util.DateTimes;
import de.beltarix.vimcar.util.ErrorHandler;

import java.io.IOException;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

public class ExportActivity extends DrawerActivity {

    private ExportView view;
    private ExportViewModel model;
    private ViewHandler viewHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = new ExportView(this, bus);
        setContentView(view);

        User user = storage.user().read();

        // The profile comes from Profiles.loadProfile and the user from storage; the model keeps
        // both for the bindings.
        model = new ExportViewModel(Profiles.loadProfile(storage.profile()), user);
        viewHandler = new ViewHandler(this, view, model);
        // Bindings must be created before the first updateView can fill the widgets.
        viewHandler.createBindings();
        viewHandler.updateView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_export, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the info item is handled here; every other item goes to DrawerActivity.
        switch (item.getItemId()) {
            case R.id.action_export_info:
                route.toExportInfo(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resyncs on each return to the screen, for instance after the install screen closes.
        refresh();
    }

    @Override
    protected void refresh() {
        // The order is view, then model, then view. Pushing the model first means values set
        // directly on the model, such as a newly picked date, are not overwritten when updateModel
        // reads the older widget contents back. The final updateView shows the result.
        viewHandler.updateView();
        viewHandler.updateModel();
        viewHandler.updateView();
    }

    @Subscribe
    public void onFromDateClicked(final ExportEvents.OnDateFromClickEvent ignored) {
        DatePickerFragment newFragment = new DatePickerFragment();
        // The picker opens on the current model date; if that is null, the picker falls back to
        // today.
        newFragment.setTime(model.getFromDate());
        newFragment.setOnDateSetListener(new DatePickerFragment.OnDateSetListener() {
            @Override
            public void onDateSet(DateTime dateTime) {
                // Sets the model first, then refresh pushes it to the view before any read-back,
                // so the new date is kept.
                model.setFromDate(dateTime);
                refresh();
            }
        });
        // Both date pickers use the same tag.
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Subscribe
    public void onToDateClicked(final ExportEvents.OnDateToClickEvent ignored) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setTime(model.getToDate());
        newFragment.setOnDateSetListener(new DatePickerFragment.OnDateSetListener() {
            @Override
            public void onDateSet(DateTime dateTime) {
                model.setToDate(dateTime);
                refresh();
            }
        });
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Subscribe
    public void onTaxAddressClicked(final ExportEvents.OnTaxAddressClickEvent ignored) {
        AddressPickerFragment.show(getSupportFragmentManager(),
                new AddressPickerFragment.OnAddressSetListener() {
                    @Override
                    public void onAddressSet(Address address) {
                        // The address is set in the model first, so getProfile includes it in the
                        // server update.
                        model.setTaxAddress(address);
                        Profile profile = model.getProfile();
                        // Success needs no action; only failures are reported through
                        // ErrorHandler.
                        dataManager.updateProfile(profile, new AsyncServerResponseHandler<Profile>() {
                            @Override
                            public void onSuccess(Profile ignored) {
                            }

                            @Override
                            public void onFailure(Profile ignored, ServerError throwable) {
                                ErrorHandler.handle(ExportActivity.this, toastHandler, throwable);
                            }
                        });
                        // Runs at once, without waiting for the server, so the new address shows
                        // even if the update later fails.
                        refresh();
                    }
                }, model.getTaxAddress());
    }

    @Subscribe
    public void onTaxFormatClicked(final ExportEvents.OnNextScreenClickEvent ignored) {
        // When the install screen saves, it posts OnExportInstallEvent, which
        // onExportFormatInstall below handles.
        route.toExportInstall(this);
    }

    @Subscribe
    public void onExportFormatChanged(final ExportEvents.OnExportFormatChanged ignored) {
        // The format choice is read from the view into the model first, then shown again, so
        // widgets that depend on the format update.
        viewHandler.updateModel();
        viewHandler.updateView();
    }

    @Subscribe
    public void onExportFormatInstall(final ExportEvents.OnExportInstallEvent ignored) {
        viewHandler.updateView();
        viewHandler.updateModel();
        viewHandler.updateView();
    }

    @Subscribe
    public void onExportButtonClicked(final ExportEvents.OnExportClickEvent ignored) {
        // Min and max order the range, then whole days are taken, so swapped dates still work,
        // e.g. from 10.05 to 01.05 exports 01.05 to 10.05.
        final DateTime fromDate = DateTimes.min(model.getFromDate(), model.getToDate()).withTime(0, 0, 0, 0);
        // The end bound is the last millisecond of its day, so the whole final day is included.
        final DateTime toDate = DateTimes.max(model.getFromDate(), model.getToDate()).withTime(23, 59, 59, 999);

        // If either bound lies in the future, an error dialog is shown and no request is sent.
        if (DateTimes.futureDate(fromDate) || DateTimes.futureDate(toDate)) {
            ExportErrorFragment.show(getSupportFragmentManager(),
                    R.string.i18n_export_error_future_dialog_title, R.string.i18n_export_error_future_dialog_message);
        } else {
            displayMessageHandler.sendEmptyMessage(R.string.i18n_chatting_with_the_server);

            ExportFormat exportFormat = model.getExportFormat();
            // The stored subscription supplies the car id that all three export calls send.
            Subscription subscription = storage.subscription().read();

            if (exportFormat == ExportFormat.PDF) {
                // The FeatureConfig.O2 flag selects the "o2" template; otherwise "default" is
                // used.
                String templateName = FeatureConfig.O2? "o2" : "default";
                // withZone keeps the instant and only changes the zone; for example, 00:00 in a
                // UTC+2 zone is sent as 22:00 UTC of the previous day.
                serverConnector.exportTrips2PDF(fromDate.withZone(DateTimeZone.UTC), toDate.withZone(DateTimeZone.UTC), templateName,
                        subscription.getCarId(), new AsyncServerResponseHandler<String>() {
                    @Override
                    public void onSuccess(String loadedObject) {
                        handleSuccessResponse(loadedObject);
                    }

                    @Override
                    public void onFailure(String loadedObject, ServerError throwable) {
                        handleFailureResponse(throwable);
                    }
                });
            } else if (exportFormat == ExportFormat.CSV) {
                serverConnector.exportTrips2CSV(fromDate.withZone(DateTimeZone.UTC), toDate.withZone(DateTimeZone.UTC),
                        subscription.getCarId(), new AsyncServerResponseHandler<String>() {
                    @Override
                    public void onSuccess(String loadedObject) {
                        handleSuccessResponse(loadedObject);
                    }

                    @Override
                    public void onFailure(String loadedObject, ServerError throwable) {
                        handleFailureResponse(throwable);
                    }
                });
            } else {
                // Any format other than PDF and CSV goes to the XML endpoint, named by the
                // lowercased toString of the enum constant. Locale.US stops locale-specific case
                // rules, such as Turkish dotless i, from changing the identifier.
                String formatIdentifier = model.getExportFormat().toString().toLowerCase(Locale.US);
                serverConnector.exportTrips2XML(fromDate.withZone(DateTimeZone.UTC), toDate.withZone(DateTimeZone.UTC),
                        formatIdentifier, subscription.getCarId(), new AsyncServerResponseHandler<String>() {
                            @Override
                            public void onSuccess(String loadedObject) {
                                handleSuccessResponse(loadedObject);
                            }

                            @Override
                            public void onFailure(String loadedObject, ServerError throwable) {
                                handleFailureResponse(throwable);
                            }
                        });
            }
        }
    }

    /**
     * Failures go three ways: server error code 81 gets its own dialog, HTTP 403 gets a toast, and
     * everything else, including errors that are not ServerErrorCode, goes to ErrorHandler.
     */
    private void handleFailureResponse(ServerError throwable) {
        if (throwable instanceof ServerErrorCode) {
            ServerErrorCode serverError = (ServerErrorCode) throwable;

            if (serverError.getVimcarErrorCode() == 81) {
                // The dialog is shown on the UI thread and skipped if the activity is already
                // finishing when the runnable runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            ExportErrorFragment.show(getSupportFragmentManager(),
                                    R.string.i18n_export_error_noncategorized_dialog_title,
                                    R.string.i18n_export_error_noncategorized_dialog_message);
                        }
                    }
                });
            } else if (serverError.getHttpCode() == 403) {
                toastHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ExportActivity.this, R.string.i18n_export_error_export_failed,
                                Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                ErrorHandler.handle(this, toastHandler, throwable);
            }
        } else {
            ErrorHandler.handle(this, toastHandler, throwable);
        }
    }

    /**
     * The reply is checked for "empty" before "error". A reply with an empty trip id list
     * therefore shows the empty-result dialog whatever its status.
     */
    private void handleSuccessResponse(String loadedObject) {
        if (isResultEmpty(loadedObject)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        ExportErrorFragment.show(getSupportFragmentManager(),
                                R.string.i18n_export_error_empty_dialog_title, R.string.i18n_export_error_empty_dialog_message);
                    }
                }
            });
        } else if (isError(loadedObject)) {
            displayMessageHandler.sendEmptyMessage(R.string.i18n_connection_failure);
        } else {
            displayMessageHandler.sendEmptyMessage(R.string.i18n_export_response_successful);
        }
    }

    /**
     * Returns true only when the parsed reply has a trip id list that is present and empty. A
     * missing list (null) or a parse failure gives false, so such replies go on to isError.
     */
    public boolean isResultEmpty(final String json) {
        boolean isEmpty = false;
        try {
            JSONReturnTransport exportResult = ObjectMapperFactory.createMapper()
                    .readValue(json, JSONReturnTransport.class);
            if ((exportResult.getTrip_ids() != null && exportResult.getTrip_ids().isEmpty())) {
                isEmpty = true;
            }
        } catch (IOException e) {
            Timber.e(e, "Failed to parse json: " + json);
        }
        return isEmpty;
    }

    /**
     * A reply whose status equals "error" counts as an error, and so does any reply that cannot be
     * parsed, which is logged with its raw text.
     */
    public boolean isError(final String json) {
        boolean isError;
        try {
            final JSONReturnTransport exportResult = ObjectMapperFactory.createMapper()
                    .readValue(json, JSONReturnTransport.class);
            isError = StringUtils.equals(exportResult.getStatus(), "error");
        } catch (final IOException e) {
            Timber.e(e, "Failed to parse json: " + json);
            isError = true;
        }
        return isError;
    }
}

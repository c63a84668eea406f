/*
 * Screen where the user switches three export formats on or off and saves the choice to the
 * server. The view and the view model are created in onCreate and linked through a ViewHandler;
 * the model is seeded from userPreferences. Both buttons only post bus events, and the two
 * @Subscribe methods here react to them: cancel closes the screen, save sends the flags. The
 * request runs on the io scheduler and its result is handled on the main thread. On success the
 * screen closes and an install event is posted; on error it stays open.
 */
package de.beltarix.vimcar.export.install;

import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;

import com.squareup.otto.Subscribe;

import de.beltarix.vimcar.ServerAccessingActivity;
import de.beltarix.vimcar.export.select.ExportEvents;
import de.beltarix.vimcar.model.Preference;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.settings.SafePreferenceUpdateCommand;
import de.beltarix.vimcar.util.ErrorHandler;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExportInstallActivity extends ServerAccessingActivity {

    private ExportInstallView view;
    private ExportInstallViewModel model;
    private ViewHandler viewHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSubLevelActionBar();

        view = new ExportInstallView(this, bus);
        setContentView(view);

        model = new ExportInstallViewModel(userPreferences);
        // Bindings must exist before updateView can push the model's three flags into the
        // checkboxes.
        viewHandler = new ViewHandler(this, view, model);
        viewHandler.createBindings();
        viewHandler.updateView();
    }

    @Override
    protected void refresh() {
        viewHandler.updateView();
    }

    @Subscribe
    public void onScreenCancelled(ExportEvents.OnExportCancelledEvent ignored) {
        finish();
    }

    @Subscribe
    public void onInstallFormatClicked(ExportEvents.OnExportInstallClickEvent ignored) {
        setSupportProgressBarIndeterminateVisibility(true);
        // Copies the checkbox states into the model first; without it the params below would hold
        // the values loaded from preferences, not what the user ticked.
        viewHandler.updateModel();
        SimpleArrayMap<String, String> params = new SimpleArrayMap<>(3);
        params.put("xmlexport_wiso_enabled",
                Boolean.toString(model.getWisoEnabled()));
        params.put("xmlexport_haufe_enabled",
                Boolean.toString(model.getHaufeEnabled()));
        params.put("xmlexport_csv_enabled",
                Boolean.toString(model.getCsvEnabled()));

        // The command is given the stored preference and the server connector. It works on the io
        // thread, and its callbacks run on the main thread so they can change the progress bar and
        // finish the activity.
        new SafePreferenceUpdateCommand(params, storage.preference(), serverConnector).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Preference>() {
                    @Override
                    public void onSuccess(Preference preference) {
                        setSupportProgressBarIndeterminateVisibility(false);
                        finish();
                        // ExportActivity's onExportFormatInstall subscribes to this event and
                        // re-syncs its view after the new formats are saved.
                        bus.post(new ExportEvents.OnExportInstallEvent());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The progress indicator is switched off on both paths. On error the
                        // activity is not finished, so the user can retry.
                        setSupportProgressBarIndeterminateVisibility(false);
                        ErrorHandler.handle(ExportInstallActivity.this, toastHandler, throwable);
                    }
                });

    }



}

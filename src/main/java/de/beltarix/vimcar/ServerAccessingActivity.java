/*
 * Extends the base activity with injected server, storage, preference and download services, and
 * after each resume enforces a logged-in, onboarded user by restarting the app otherwise. It also
 * offers a network check, a logout that always ends in a restart, and the userOnboarded rule
 * shared with BootstrapActivity. Subclasses must implement refresh, which the refresh handler
 * calls.
 */
package de.beltarix.vimcar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import de.beltarix.connector.google.TripAddressUpdater;
import de.beltarix.vimcar.datamanager.DataManager;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.interactors.DownloadManager;
import de.beltarix.vimcar.interactors.LogoutCommand;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.profile.car.Cars;
import de.beltarix.vimcar.serverconnector.Logouter;
import de.beltarix.vimcar.serverconnector.OkResult;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.serverconnector.ServerService;
import de.beltarix.vimcar.settings.configuration.ConfigurationPreferences;
import de.beltarix.vimcar.settings.configuration.LocalPreferences;
import de.beltarix.vimcar.settings.configuration.UserPreferences;
import de.beltarix.vimcar.util.ErrorHandler;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This activity connects the local data storage with the server connector.
 * In other view the activity updates the data storage from the server connector
 * and the user is able to trigger the server connector.
 */
public abstract class ServerAccessingActivity extends BeltarixActivity {
    /**
     * Any message hides the progress spinner and then calls refresh on the handler's thread.
     */
    protected final Handler refreshViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setSupportProgressBarIndeterminateVisibility(false);
            refresh();
        }
    };
    protected ServerConnector serverConnector;
    protected ServerService serverService;
    protected TripAddressUpdater tripAddressUpdater;
    protected LocalPreferences localPreferences;
    protected ConfigurationPreferences configurationPreferences;
    protected DataManager dataManager;
    protected UserPreferences userPreferences;
    protected LogbookRepository logbookRepository;
    protected DownloadManager downloadManager;
    protected Logouter logouter;
    /**
     * Subclasses that run without a login must set this to false before onPostResume runs.
     */
    protected boolean validateToken = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so route, storage and bus from BeltarixActivity are set before anything here
        // uses them.
        super.onCreate(savedInstanceState);
        this.serverConnector = DI.from(this).serverConnector();
        this.serverService = DI.from(this).serverService();
        this.tripAddressUpdater = DI.from(this).tripAddressUpdater();
        this.dataManager = DI.from(this).dataManager();
        this.localPreferences = DI.from(this).localPreferences();
        this.configurationPreferences = DI.from(this).configurationPreferences();
        this.userPreferences = DI.from(this).userPreferences();
        this.logbookRepository = DI.from(this).logbookRepository();
        this.downloadManager = DI.from(this).downloadManager();
        this.logouter = DI.from(this).logouter();
        // A window feature must be requested before content is added, so this comes before any
        // setContentView in a subclass's onCreate.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Checked after every resume, so a token lost in the background sends the user back
        // through the restart route.
        if (validateToken && (!haveValidToken() || !haveSavedUser())) {
            route.restart(this);
        }
    }

    protected boolean haveValidToken() {
        // A user id of 0 means not logged in; any other id counts as a valid token.
        final long currentUserId = serverConnector.loggedInAsUserId();
        return (currentUserId != 0);
    }

    protected boolean haveSavedUser() {
        final User user = storage.user().read();
        final boolean userOnboarded = user != null && userOnboarded();
        return userOnboarded;
    }

    protected boolean networkConnected() {
        final ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = conMgr.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    protected abstract void refresh();

    /**
     * Final so subclasses cannot change it. Whether logout succeeds or fails, the spinner is
     * hidden and the app restarts, so the user is never left on a logged-in screen.
     */
    public final void logout() {
        setSupportProgressBarIndeterminateVisibility(true);
        new LogoutCommand(serverService, serverConnector, storage, logbookRepository, logouter)
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OkResult>() {
                    @Override
                    public void onCompleted() {
                        setSupportProgressBarIndeterminateVisibility(false);
                        openWelcomeScreen();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        setSupportProgressBarIndeterminateVisibility(false);
                        ErrorHandler.handle(ServerAccessingActivity.this, toastHandler, throwable);
                        openWelcomeScreen();
                    }

                    @Override
                    public void onNext(OkResult okResult) { /* nothing to do */ }

                    private void openWelcomeScreen() {
                        route.restart(ServerAccessingActivity.this);
                    }
                });
    }

    /**
     * Onboarded requires three things: a subscription with a non-zero car id, a car whose brand or
     * model is non-empty, and at least one stored inquiry.
     */
    protected boolean userOnboarded() {
        final Subscription subscription = storage.subscription().read();

        if (subscription == null || subscription.getCarId() == 0) {
            // no subscription or must have a car
            return false;
        }

        final Car vehicle = Cars.loadCar(storage.cars());
        // By De Morgan this is true if brand or model is non-empty: brand "VW" with an empty model
        // passes, and only when both are empty is the data incomplete.
        final boolean completeVehicleData = !(StringUtils.isEmpty(vehicle.getBrandName()) &&
                StringUtils.isEmpty(vehicle.getModelName()));

        if (completeVehicleData) {
            return storage.inquiries().size() > 0;
        } else {
            return false;
        }
    }
}

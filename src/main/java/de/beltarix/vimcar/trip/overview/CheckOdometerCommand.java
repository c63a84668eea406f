/*
 * Decides whether the user should be asked to update the odometer, and emits that answer once
 * through an RxJava Observable. The checks run in a fixed order: network connectivity, a nonzero
 * logged-in user id, then a stored user with a subscription, a car and inquiries, and finally the
 * configured forced-update thresholds. Local storage is read again on each subscription, so the
 * result reflects the current state.
 */
package de.beltarix.vimcar.trip.overview;

import com.google.common.base.Preconditions;

import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.OdometerInquiry;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.profile.car.Cars;
import de.beltarix.vimcar.profile.car.odometer.Odometers;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.settings.configuration.ConfigurationPreferences;
import de.beltarix.vimcar.util.ConnectionManager;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class CheckOdometerCommand {

    private final ServerConnector serverConnector;
    private final LocalStorage storage;
    private final ConnectionManager connectionManager;
    private final ConfigurationPreferences configurationPreferences;

    public CheckOdometerCommand(ServerConnector serverConnector,
                                ConnectionManager connectionManager,
                                LocalStorage localStorage,
                                ConfigurationPreferences configurationPreferences) {
        this.serverConnector = Preconditions.checkNotNull(serverConnector);
        storage = Preconditions.checkNotNull(localStorage);
        this.connectionManager = Preconditions.checkNotNull(connectionManager);
        this.configurationPreferences = Preconditions.checkNotNull(configurationPreferences);
    }

    public Observable<Boolean> asObservable() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The checks run synchronously on whichever thread subscribes. Any exception,
                // including IOException, goes to onError instead of being thrown, and neither a
                // value nor completion follows it.
                try {
                    subscriber.onNext(run());
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    private boolean run() throws IOException {
        // The && chain short-circuits, so when the device is offline it returns false without
        // touching the server connector or local storage.
        return networkConnected()
                && haveValidToken()
                && haveSavedUser()
                && odometerNeedsUpdate();
    }

    private boolean haveValidToken() {
        // A user id of 0 counts as not logged in.
        return serverConnector.loggedInAsUserId() != 0;
    }

    private boolean networkConnected() {
        return connectionManager.isConnected();
    }

    private boolean haveSavedUser() {
        User user = storage.user().read();
        return user != null && userOnboarded();
    }

    private boolean userOnboarded() {
        Subscription subscription = storage.subscription().read();
        // A missing subscription or a car id of 0 means onboarding is incomplete, and then the car
        // is never loaded.
        if (subscription == null || subscription.getCarId() == 0) {
            return false;
        }
        Car car = Cars.loadCar(storage.cars());
        // This is true when at least one of brand or model is non-empty; if both are empty it is
        // false.
        boolean carHasManufacturerOrModel = !(StringUtils.isEmpty(car.getBrandName()) && StringUtils.isEmpty(car.getModelName()));
        return carHasManufacturerOrModel && storage.inquiries().size() > 0;
    }

    private boolean odometerNeedsUpdate() {
        boolean odometerNeedsUpdate = false;
        // Without the forced-update flag the thresholds are never read and the answer is always
        // false.
        if (configurationPreferences.odometerUpdateShouldBeForced()) {
            int daysBeforeUpdate = configurationPreferences.getOdometerDaysBeforeUpdate();
            int kmBeforeUpdate = configurationPreferences.getOdometerKmBeforeUpdate();
            List<OdometerInquiry> odometerInquiries = Odometers.loadOdometers(storage.cars(), storage.inquiries());
            User user = storage.user().read();
            odometerNeedsUpdate = Cars.odometerNeedsUpdate(odometerInquiries, user, daysBeforeUpdate, kmBeforeUpdate);
        }
        return odometerNeedsUpdate;
    }
}

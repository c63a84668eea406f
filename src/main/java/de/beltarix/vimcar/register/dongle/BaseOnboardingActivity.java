/*
 * Registers the car with the server and then resets the app's local data for the onboarding
 * screens. The work runs as a chain of async callbacks: the car is saved, then (for the dongle
 * path) a subscription is created, then an odometer inquiry, then a profile if none is stored, and
 * finally initStorage. Each step starts only from the previous step's onSuccess. The caller's
 * handler only ever gets onFailure, with the object that failed. The view model fields are left
 * for subclasses to fill, and the getters hand them to the screens.
 */
package de.beltarix.vimcar.register.dongle;

import android.os.Bundle;

import com.vimcar.spots.R;

import de.beltarix.connector.carselector.ContactStaticConnector;
import de.beltarix.vimcar.analytics.AnalyticsTracker;
import de.beltarix.vimcar.contactsreasons.reason.Reasons;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.OdometerInquiry;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.Reason;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.profile.car.Cars;
import de.beltarix.vimcar.register.dongle.car.CarSelectionViewModel;
import de.beltarix.vimcar.register.dongle.confirmmileage.DongleConfirmMileageViewModel;
import de.beltarix.vimcar.register.dongle.mileage.DongleMileageViewModel;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.util.ErrorHandler;
import de.beltarix.vimcar.util.Longs;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Shared onboarding flow. It saves the car on the server, adds what the car needs there, then
 * wipes and reloads local storage and restarts the route. Every failed server call is reported
 * to the caller's handler; a failed reload is shown and the route restarts all the same.
 */
public abstract class BaseOnboardingActivity extends CustomActionBarActivity {

    protected DongleMileageViewModel mileageViewModel;
    protected DongleConfirmMileageViewModel confirmMileageViewModel;
    protected CarSelectionViewModel carSelectionViewModel;
    protected ContactStaticConnector contactStaticConnector;
    protected AnalyticsTracker analyticsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate runs, so anything the superclass checks during its own
        // onCreate already sees false.
        validateToken = false;
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, once the activity itself is set up.
        analyticsTracker = DI.from(this).analyticsTracker();
        contactStaticConnector = DI.from(this).contactStaticConnector();
    }

    /**
     * Reads the stored reasons once and adds the default names that are missing. DB pilot setups
     * also get the extra pilot list.
     */
    private void initDefaultReason() {
        // Read after initLocalStorage has downloaded, so reasons that already exist on the server
        // count as present.
        List<Reason> reasons = storage.reasons().readAll();

        String[] defaultReasons = getResources().getStringArray(R.array.default_reasons);
        createReasons(reasons, defaultReasons);

        if (configurationPreferences.isDbPilot()) {
            String[] defaultDbReasons = getResources().getStringArray(R.array.default_dbpilot_reasons);
            createReasons(reasons, defaultDbReasons);
        }
    }

    /**
     * Each name that checkIfReasonUnique accepts against initialReasons becomes one async create
     * request. The list is only read here, never updated, so it does not grow as new reasons are
     * created.
     */
    private void createReasons(List<Reason> initialReasons, String[] newReasons) {
        for (String defaultReason : newReasons)
            if (Reasons.checkIfReasonUnique(initialReasons, defaultReason)) {
                Reason reason = new Reason(defaultReason);
                // Success needs no action; a failure is shown through ErrorHandler and does not
                // stop the remaining names.
                dataManager.createReason(
                        reason,
                        new AsyncServerResponseHandler<Reason>() {
                            @Override
                            public void onSuccess(Reason response) {
                            }

                            @Override
                            public void onFailure(Reason response, ServerError throwable) {
                                ErrorHandler.handle(BaseOnboardingActivity.this, toastHandler, throwable);
                            }
                        }
                );
            }
    }

    /**
     * Only DB pilot setups get default contacts, and only while fewer than 50 contacts are stored.
     * For example, 49 stored contacts means every pilot contact is sent again, while 50 means none
     * are.
     */
    private void initDefaultContacts() {
        final boolean dbPilot = configurationPreferences.isDbPilot();
        if (dbPilot) {
            List<Contact> contacts = storage.contacts().readAll();
            if (contacts.size() < 50) {
                for (Contact contact : contactStaticConnector.getDbPilotContacts()) {
                    // Each contact from the connector has its company set before it is sent.
                    contact.setCompany("DBFS");
                    dataManager.createContact(contact,
                            new AsyncServerResponseHandler<Contact>() {
                                @Override
                                public void onSuccess(Contact response) {
                                }

                                @Override
                                public void onFailure(Contact response, ServerError throwable) {
                                    ErrorHandler.handle(BaseOnboardingActivity.this, toastHandler, throwable);
                                }
                            }
                    );
                }

            }
        }
    }

    private void initStorage() {
        // Reset storage before filling it with data.
        storage.zapAllData();
        try {
            // Blocks this thread until initLocalStorage emits its first item. An error or an empty
            // result is thrown here and handled by the catch below.
            downloadManager.initLocalStorage().toBlocking().first();

            initDefaultReason();

            initDefaultContacts();
        } catch (Exception e) {
            // If the download fails, the error is shown and no defaults are created. The restart
            // below loads the storage again.
            ErrorHandler.handle(this, toastHandler, e);
        }

        // Posted to the UI thread because initStorage runs from server callbacks. It runs on both
        // the success and the failure path.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                route.restart(BaseOnboardingActivity.this);
                finish();
            }
        });
    }

    /**
     * The dongle path: it reads the stored car, fills in the dongle id, the fixed data provider
     * "munic" and the user's choices, and then runs the chain.
     */
    public void onboardSpots(final AsyncServerResponseHandler<Object> errorHandler, String dongleId, final String selectedBrand, final String selectedModel, final String licensePlate, final String mileage) {
        Car car = Cars.loadCar(storage.cars());
        car.setForeignId(dongleId);
        car.setDataProviderId("munic");
        car.setBrandName(selectedBrand);
        car.setModelName(selectedModel);
        car.setLicencePlate(licensePlate);

        // Shared by both createCar and updateCar, so the rest of the chain is the same whichever
        // call is made.
        AsyncServerResponseHandler<Car> asyncServerResponseHandler = new AsyncServerResponseHandler<Car>() {
            @Override
            public void onSuccess(final Car car) {
                final Subscription subscription = new Subscription();
                subscription.grantAllRegularPermissions();
                // The server id comes from the car the server returned, so a newly created car
                // already has it here.
                subscription.setCarId(car.getServerId());

                serverConnector.create(subscription, new AsyncServerResponseHandler<Subscription>() {
                    @Override
                    public void onSuccess(Subscription subscription) {
                        OdometerInquiry odometerInquiry = new OdometerInquiry();
                        // The car id comes from the subscription the server returned, not from the
                        // local car.
                        odometerInquiry.setCarId(subscription.getCarId());

                        // The mileage text from the screen becomes the total odometer in km; for
                        // example "12345" gives 12345.
                        long totalOdometer = Longs.fromStringOrZero(mileage);
                        odometerInquiry.setTotalOdometerInKm(totalOdometer);
                        // Stamped with the device's current time when the request is built.
                        odometerInquiry.setInquiryDate(DateTime.now());

                        serverConnector.create(odometerInquiry, new AsyncServerResponseHandler<OdometerInquiry>() {
                            @Override
                            public void onSuccess(OdometerInquiry odometerInquiry) {
                                final Profile profile = storage.profile().read();
                                // A profile is created on the server only when none is stored
                                // locally. Both branches end in initStorage.
                                if (profile == null) {
                                    serverConnector.create(new Profile(), new AsyncServerResponseHandler<Profile>() {
                                        @Override
                                        public void onSuccess(Profile profile) {
                                            initStorage();
                                        }

                                        @Override
                                        public void onFailure(Profile profile, ServerError throwable) {
                                            errorHandler.onFailure(profile, throwable);
                                        }
                                    });
                                } else {
                                    initStorage();
                                }
                            }

                            @Override
                            public void onFailure(OdometerInquiry odometerInquiry, ServerError throwable) {
                                errorHandler.onFailure(odometerInquiry, throwable);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Subscription subscription, ServerError throwable) {
                        errorHandler.onFailure(subscription, throwable);
                    }
                });
            }

            @Override
            public void onFailure(Car car, ServerError throwable) {
                errorHandler.onFailure(car, throwable);
            }
        };

        // A server id of 0 means the car has no server record yet, so it is created; otherwise the
        // existing record is updated.
        if (car.getServerId() == 0) {
            dataManager.createCar(car, asyncServerResponseHandler);
        } else {
            dataManager.updateCar(car, asyncServerResponseHandler);
        }
    }

    /**
     * Like onboardSpots, but it sets no dongle id or provider, creates no subscription and always
     * calls updateCar. The odometer inquiry is therefore linked directly to the car's server id.
     */
    public void onboardo2(final AsyncServerResponseHandler<Object> errorHandler, final String selectedBrand, final String selectedModel, final String licensePlate, final String mileage) {
        Car car = Cars.loadCar(storage.cars());
        car.setBrandName(selectedBrand);
        car.setModelName(selectedModel);
        car.setLicencePlate(licensePlate);

        AsyncServerResponseHandler<Car> asyncServerResponseHandler = new AsyncServerResponseHandler<Car>() {
            @Override
            public void onSuccess(Car car) {
                OdometerInquiry odometerInquiry = new OdometerInquiry();
                // Taken from the car the server returned after the update.
                odometerInquiry.setCarId(car.getServerId());

                long totalOdometer = Longs.fromStringOrZero(mileage);
                odometerInquiry.setTotalOdometerInKm(totalOdometer);
                odometerInquiry.setInquiryDate(DateTime.now());

                serverConnector.create(odometerInquiry, new AsyncServerResponseHandler<OdometerInquiry>() {
                    @Override
                    public void onSuccess(OdometerInquiry odometerInquiry) {
                        final Profile profile = storage.profile().read();
                        if (profile == null) {
                            serverConnector.create(new Profile(), new AsyncServerResponseHandler<Profile>() {
                                @Override
                                public void onSuccess(Profile profile) {
                                    initStorage();
                                }

                                @Override
                                public void onFailure(Profile profile, ServerError throwable) {
                                    errorHandler.onFailure(profile, throwable);
                                }
                            });
                        } else {
                            initStorage();
                        }
                    }

                    @Override
                    public void onFailure(OdometerInquiry odometerInquiry, ServerError throwable) {
                        errorHandler.onFailure(odometerInquiry, throwable);
                    }
                });
            }

            @Override
            public void onFailure(Car car, ServerError throwable) {
                errorHandler.onFailure(car, throwable);
            }
        };

        dataManager.updateCar(car, asyncServerResponseHandler);
    }

    /**
     * Returns whatever the subclass assigned, or null before that.
     */
    public DongleMileageViewModel getMileageViewModel() {
        return mileageViewModel;
    }

    public DongleConfirmMileageViewModel getConfirmMileageViewModel() {
        return confirmMileageViewModel;
    }

    public CarSelectionViewModel getCarSelectionViewModel() {
        return carSelectionViewModel;
    }
}

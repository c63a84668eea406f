/*
 * Runs the O2 onboarding wizard as a state machine over currentScreen: activation code entry, then
 * car data or mileage, then mileage confirmation, with a loading screen while each server call
 * runs. refreshView maps the current screen to the button states and the fragment shown. The next
 * button only posts OnNextButtonClickEvent on the bus; the shown fragment validates its input and
 * posts a validated event, and the @Subscribe handlers move currentScreen on and refresh. The view
 * models carry the input across screens and, together with currentScreen, are saved and restored
 * with the instance state. Several fields used here, such as serverConnector, storage and the car
 * and mileage models, are inherited from BaseOnboardingActivity.
 */
package de.beltarix.vimcar.o2login.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.squareup.otto.Subscribe;
import com.vimcar.spots.R;

import de.beltarix.connector.carselector.CarSelectorConnector;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.o2login.connector.O2Connector;
import de.beltarix.vimcar.o2login.connector.O2ConnectorException;
import de.beltarix.vimcar.o2login.connector.O2Urls;
import de.beltarix.vimcar.o2login.connector.model.ActivationRequest;
import de.beltarix.vimcar.o2login.connector.model.O2Oauth;
import de.beltarix.vimcar.o2login.connector.model.O2OauthResponse;
import de.beltarix.vimcar.o2login.onboarding.activationcode.ActivationCodeFragment;
import de.beltarix.vimcar.o2login.onboarding.activationcode.ActivationCodeViewModel;
import de.beltarix.vimcar.o2login.onboarding.activationcode.OnActivationCodeValidated;
import de.beltarix.vimcar.profile.car.Cars;
import de.beltarix.vimcar.register.dongle.BaseOnboardingActivity;
import de.beltarix.vimcar.register.dongle.DongleScreen;
import de.beltarix.vimcar.register.dongle.OnNextButtonClickEvent;
import de.beltarix.vimcar.register.dongle.car.CarSelectionViewModel;
import de.beltarix.vimcar.register.dongle.car.DongleCarFragment;
import de.beltarix.vimcar.register.dongle.car.OnCarSelectionScreenValidated;
import de.beltarix.vimcar.register.dongle.confirmmileage.DongleConfirmMileageFragment;
import de.beltarix.vimcar.register.dongle.confirmmileage.DongleConfirmMileageViewModel;
import de.beltarix.vimcar.register.dongle.confirmmileage.OnConfirmMileageScreenValidated;
import de.beltarix.vimcar.register.dongle.loading.LoadingDongleFragment;
import de.beltarix.vimcar.register.dongle.mileage.DongleMileageFragment;
import de.beltarix.vimcar.register.dongle.mileage.DongleMileageViewModel;
import de.beltarix.vimcar.register.dongle.mileage.OnDongleMileageValidated;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.OkResult;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.util.ErrorHandler;
import de.beltarix.vimcar.util.FindViewUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class O2OnboardingActivity extends BaseOnboardingActivity {

    /**
     * Key of the auth token extra set by newIntent.
     */
    private static final String AUTH_TOKEN_KEY = "activation_code_key";
    private static final String FOREIGN_ID_KEY = "foreign_id_key";

    private static final String ACTIVATION_CODE_MODEL_SAVE_STATE_KEY = "activation_code_model_save_state_key";
    private static final String CAR_SELECTION_MODEL_SAVE_STATE_KEY = "car_selection_model_save_state_key";
    private static final String MILEAGE_MODEL_SAVE_STATE_KEY = "mileage_model_save_state_key";
    private static final String CONFIRM_MILEAGE_MODEL_SAVE_STATE_KEY = "confirm_mileage_model_save_state_key";
    private static final String CURRENT_SCREEN_SAVE_STATE_KEY = "current_screen";

    /**
     * An empty or missing authToken starts the wizard at activation code entry, while a non-empty
     * one skips it (see initState); foreignId seeds a new ActivationCodeViewModel.
     */
    public static Intent newIntent(Context context, String foreignId, String authToken) {
        Intent intent = new Intent(context, O2OnboardingActivity.class);
        intent.putExtra(FOREIGN_ID_KEY, foreignId);
        intent.putExtra(AUTH_TOKEN_KEY, authToken);
        return intent;
    }

    private O2Connector o2Connector;

    private ActivationCodeViewModel activationCodeViewModel;

    /**
     * Read by refreshView, onBackPressed and onNextButtonClicked to choose what to do; first set
     * by initState during onCreate.
     */
    private DongleScreen currentScreen;
    /**
     * Recreated in each onResume and unsubscribed in onPause.
     */
    private CompositeSubscription compositeSubscription;

    private View previousButton;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The buttons and the start screen are set up before the view models; nothing is shown
        // until refreshView runs from onResumeFragments, after initModel has created the models it
        // touches.
        o2Connector = DI.from(this).o2Connector();

        initView(savedInstanceState);
        initModel(savedInstanceState);

    }

    @Override
    protected void refresh() {

        refreshView();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        refreshView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An unsubscribed CompositeSubscription cannot be reused, since anything added later is
        // unsubscribed at once, so each resume needs a new one.
        compositeSubscription = new CompositeSubscription();
    }

    @Override
    protected void onPause() {
        super.onPause();
        compositeSubscription.unsubscribe();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The screen and all four models are saved together; initState looks for the screen key
        // and initModel for the car selection key, and each restores from this bundle.
        outState.putSerializable(CURRENT_SCREEN_SAVE_STATE_KEY, currentScreen);
        outState.putParcelable(ACTIVATION_CODE_MODEL_SAVE_STATE_KEY, activationCodeViewModel);
        outState.putParcelable(CAR_SELECTION_MODEL_SAVE_STATE_KEY, carSelectionViewModel);
        outState.putParcelable(MILEAGE_MODEL_SAVE_STATE_KEY, mileageViewModel);
        outState.putParcelable(CONFIRM_MILEAGE_MODEL_SAVE_STATE_KEY, confirmMileageViewModel);
    }

    @Override
    public void onBackPressed() {

        // Consume the event on the confirm mileage screen, otherwise super
        switch (currentScreen) {

            case O2_ACTIVATION_CODE:
                super.onBackPressed();
                break;

            case CAR:
                super.onBackPressed();
                break;

            case MILEAGE:
                super.onBackPressed();
                break;

            // Stays in the activity and goes back to mileage input; the previous button is only
            // visible on this screen and leads here as well through onPreviousButtonClicked.
            case CONFIRM_MILEAGE:
                currentScreen = DongleScreen.MILEAGE;
                refreshView();
                break;

            // Also covers LOADING, so back during a server call is handed to the base activity.
            default:
                super.onBackPressed();
                break;
        }
    }

    @Subscribe
    public void onScreenValidated(OnActivationCodeValidated event) {

        // The loading screen hides both buttons, so no second activation can be started while this
        // one runs.
        currentScreen = DongleScreen.LOADING;
        refreshView();

        final String activationCode = activationCodeViewModel.getActivationCode();
        final String foreignId = activationCodeViewModel.getForeignId();
        final ActivationRequest activationRequest = new ActivationRequest(activationCode, foreignId);

        // Runs activate, then the token step below; the work runs on the io scheduler and the
        // callbacks on the main thread, where they change currentScreen and the views.
        o2Connector.activate(activationRequest)
                .flatMap(new Func1<O2OauthResponse, Observable<OkResult>>() {
                    @Override
                    public Observable<OkResult> call(O2OauthResponse o2OauthResponse) {

                        final O2Oauth payload = o2OauthResponse.getPayload();

                        final String authToken = payload.getAuthToken();
                        final Observable<OkResult> oAuthStartObservable;

                        // A non-empty token becomes the session token and the auth_tkt cookie for
                        // the O2 domain before local storage is initialised; the result of
                        // initLocalStorage is what reaches onNext.
                        if (!StringUtils.isEmpty(authToken)) {

                            serverConnector.getState().setToken(authToken);
                            serverConnector.setCookie(
                                    O2Urls.O2_DOMAIN,
                                    O2Urls.O2_ENDPOINT,
                                    "auth_tkt",
                                    authToken);

                            oAuthStartObservable = downloadManager.initLocalStorage();

                        } else {

                            // Without a token the chain fails with a localized message; as no
                            // format arguments are passed, O2ConnectorException uses it as it is.
                            String msg = getString(R.string.i18n_servererror_o2_activation_token_missing);
                            oAuthStartObservable = Observable.error(new O2ConnectorException(msg));

                        }

                        return oAuthStartObservable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OkResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // The toString of ActivationRequest masks the code, so only the foreign id
                        // appears in this log.
                        Timber.e(e, "Failed to activate with request: " + activationRequest);

                        ErrorHandler.handle(O2OnboardingActivity.this, toastHandler, e);

                        // Any failure, whether in activation, the missing token or the storage
                        // setup, returns to code entry so the user can try again.
                        currentScreen = DongleScreen.O2_ACTIVATION_CODE;

                        refreshView();
                    }

                    @Override
                    public void onNext(OkResult okResult) {

                        // If a brand or model is already stored, the car model is prefilled from
                        // it and the car screen is skipped.
                        if (userHasConfiguredCar()) {
                            final Car car = Cars.loadCar(storage.cars());

                            carSelectionViewModel.setLicensePlate(car.getLicencePlate());
                            carSelectionViewModel.setSelectedBrand(car.getBrandName());
                            carSelectionViewModel.setSelectedModel(car.getModelName());

                            currentScreen = DongleScreen.MILEAGE;

                        } else {
                            currentScreen = DongleScreen.CAR;
                        }
                        refreshView();
                    }
                });
    }

    /**
     * True unless both brand and model are empty: brand VW with an empty model gives true, while
     * both empty gives false.
     */
    private boolean userHasConfiguredCar() {
        Car currentCar = Cars.loadCar(storage.cars());

        String brandName = currentCar.getBrandName();
        String modelName = currentCar.getModelName();

        boolean brandAndModelEmpty = StringUtils.isEmpty(brandName) && StringUtils.isEmpty(modelName);
        return !brandAndModelEmpty;
    }

    @Subscribe
    public void onScreenValidated(OnCarSelectionScreenValidated event) {
        // With the car data done, mileage input comes next.
        currentScreen = DongleScreen.MILEAGE;
        refreshView();
    }

    @Subscribe
    public void onScreenValidated(OnDongleMileageValidated event) {
        currentScreen = DongleScreen.CONFIRM_MILEAGE;
        refreshView();
    }

    @Subscribe
    public void onScreenValidated(OnConfirmMileageScreenValidated event) {
        // The loading screen hides the buttons while onboardo2 sends the brand, model, plate and
        // mileage collected on the earlier screens.
        currentScreen = DongleScreen.LOADING;
        refreshView();

        onboardo2(new AsyncServerResponseHandler<Object>() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFailure(Object response, ServerError throwable) {

                ErrorHandler.handle(O2OnboardingActivity.this, toastHandler, throwable);

                // runOnUiThread runs the change at once when already on the main thread and queues
                // it otherwise; the user goes back to mileage confirmation to retry.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentScreen = DongleScreen.CONFIRM_MILEAGE;
                        refreshView();
                    }
                });
            }
        }, carSelectionViewModel.getSelectedBrand(), carSelectionViewModel.getSelectedModel(),
                carSelectionViewModel.getLicensePlate(), mileageViewModel.getMileage());
    }

    private void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_custom_action_bar);

        // No logo view
        FindViewUtil.findById(this, R.id.imageViewRegLogo).setVisibility(View.GONE);

        previousButton = FindViewUtil.findById(this, R.id.actionbar_previous);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreviousButtonClicked();
            }
        });

        // The cast to Button is needed so refreshView can set its text.
        nextButton = (Button) FindViewUtil.findById(this, R.id.actionbar_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextButtonClicked();
            }
        });

        // Picks the start screen once the views exist.
        initState(savedInstanceState);
    }

    private void initState(Bundle savedInstanceState) {
        // A saved screen takes precedence over the intent, so recreating the activity keeps the
        // user on the same step.
        if (savedInstanceState != null && savedInstanceState.containsKey(CURRENT_SCREEN_SAVE_STATE_KEY)) {

            // State is restored
            currentScreen = (DongleScreen) savedInstanceState.getSerializable(CURRENT_SCREEN_SAVE_STATE_KEY);

        } else {

            final String authToken = getIntent().getStringExtra(AUTH_TOKEN_KEY);

            // The auth token only decides the start screen here; this method does not store it
            // anywhere.
            if (StringUtils.isEmpty(authToken)) {

                // Start o2 onboarding with o2 activation code screen
                currentScreen = DongleScreen.O2_ACTIVATION_CODE;

            } else if (userHasConfiguredCar()) {

                // Auth token provided and car already configured: continue with the mileage
                currentScreen = DongleScreen.MILEAGE;

            } else {

                // Continue normal dongle onboarding with car input screen
                currentScreen = DongleScreen.CAR;
            }
        }
    }

    private void initModel(Bundle savedInstanceState) {

        CarSelectorConnector carSelectorConnector = DI.from(this).carSelector();

        // Models are restored only when the car selection key is present; all four were saved
        // together in onSaveInstanceState.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey(CAR_SELECTION_MODEL_SAVE_STATE_KEY)) {

            activationCodeViewModel = savedInstanceState.getParcelable(ACTIVATION_CODE_MODEL_SAVE_STATE_KEY);

            carSelectionViewModel = savedInstanceState.getParcelable(CAR_SELECTION_MODEL_SAVE_STATE_KEY);
            // The connector comes from DI, so it is set again on the restored model.
            carSelectionViewModel.setCarSelectorConnector(carSelectorConnector);

            mileageViewModel = savedInstanceState.getParcelable(MILEAGE_MODEL_SAVE_STATE_KEY);
            confirmMileageViewModel = savedInstanceState.getParcelable(CONFIRM_MILEAGE_MODEL_SAVE_STATE_KEY);

        } else {
            final String foreignId = getIntent().getStringExtra(FOREIGN_ID_KEY);

            // The foreign id from the intent goes into the activation code model and later into
            // the ActivationRequest.
            activationCodeViewModel = new ActivationCodeViewModel(foreignId);
            carSelectionViewModel = new CarSelectionViewModel(carSelectorConnector);
            mileageViewModel = new DongleMileageViewModel();
            confirmMileageViewModel = new DongleConfirmMileageViewModel();
        }
    }

    private void refreshView() {

        // Each call shows the fragment for currentScreen again and calls the analytics tracker
        // again, which also happens on every onResumeFragments and refresh.
        switch (currentScreen) {

            case O2_ACTIVATION_CODE:
                previousButton.setVisibility(View.INVISIBLE);

                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.i18n_dongle_welcome_button_next);

                showFragment(ActivationCodeFragment.newInstanceIfNeeded(this));

                analyticsTracker.trackOnboarding();
                break;

            case CAR:
                previousButton.setVisibility(View.INVISIBLE);

                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.i18n_dongle_welcome_button_next);

                showFragment(DongleCarFragment.newInstanceIfNeeded(this));

                analyticsTracker.trackCreateLogbook();
                break;

            case MILEAGE:
                previousButton.setVisibility(View.INVISIBLE);

                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.i18n_dongle_mileage_label_button);

                // The entered mileage is cleared on every refresh, including on resume and when
                // coming back from confirmation.
                mileageViewModel.setMileage("");
                showFragment(DongleMileageFragment.newInstanceIfNeeded(this));

                analyticsTracker.trackOdometer();
                break;

            case CONFIRM_MILEAGE:
                previousButton.setVisibility(View.VISIBLE);

                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.i18n_dongle_mileage_confirm_label_button);

                // Confirmation starts empty and without an error each time it is shown.
                confirmMileageViewModel.setMileage("");
                confirmMileageViewModel.setError(false);
                showFragment(DongleConfirmMileageFragment.newInstanceIfNeeded(this));

                analyticsTracker.trackOdometer();
                break;

            case LOADING:
                previousButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);

                showFragment(LoadingDongleFragment.newInstanceIfNeeded(this));
                break;

            default:
                // A screen not handled above is only logged; the buttons and the fragment stay as
                // they were.
                Timber.e(new IllegalStateException("Unsupported screen: " + currentScreen), null);
        }
    }

    private void onNextButtonClicked() {

        switch (currentScreen) {

            case O2_ACTIVATION_CODE:
                // Pass event to ActivationCodeFragment, which handles it itself
                bus.post(new OnNextButtonClickEvent());
                break;

            case CAR:
                // Pass event to DongleCarFragment, which handles it itself
                bus.post(new OnNextButtonClickEvent());
                break;

            case MILEAGE:
                // Pass event to DongleMileageFragment, which handles it itself
                bus.post(new OnNextButtonClickEvent());
                break;

            case CONFIRM_MILEAGE:
                // Pass event to DongleConfirmMileageFragment, which handles it itself
                bus.post(new OnNextButtonClickEvent());
                break;

            // LOADING ends up here and does nothing; its next button is hidden anyway.
            default:
                break;
        }
    }

    private void onPreviousButtonClicked() {
        // Follows the same rules as the back key; only CONFIRM_MILEAGE shows this button.
        onBackPressed();
    }

    public void showFragment(Fragment fragment) {
        // Replaces whatever fragment is in fragmentContainer; commit() throws
        // IllegalStateException if it is called after the activity has saved its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    /**
     * Returns the same instance this activity saves and restores, so changes made through it
     * survive recreation.
     */
    public ActivationCodeViewModel getActivationCodeViewModel() {
        return activationCodeViewModel;
    }
}

/*
 * Runs the dongle registration wizard. currentScreen holds the current step, and refreshView turns
 * it into button states, the visible fragment and an analytics event. Forward moves arrive as bus
 * events from the fragments after they validate their input. Back moves come from onBackPressed,
 * which the previous button also uses. The view models live here, are saved and restored across
 * recreation, and reach the fragments through getters. The last step shows loading and calls
 * onboardSpots; on failure the wizard returns to mileage confirmation.
 */
package de.beltarix.vimcar.register.dongle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.squareup.otto.Subscribe;
import com.vimcar.spots.R;

import de.beltarix.connector.carselector.CarSelectorConnector;
import de.beltarix.vimcar.analytics.AnalyticsTracker;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.register.dongle.car.CarSelectionViewModel;
import de.beltarix.vimcar.register.dongle.car.DongleCarFragment;
import de.beltarix.vimcar.register.dongle.car.OnCarSelectionScreenValidated;
import de.beltarix.vimcar.register.dongle.confirmmileage.DongleConfirmMileageFragment;
import de.beltarix.vimcar.register.dongle.confirmmileage.DongleConfirmMileageViewModel;
import de.beltarix.vimcar.register.dongle.confirmmileage.OnConfirmMileageScreenValidated;
import de.beltarix.vimcar.register.dongle.connect.DongleConnectFragment;
import de.beltarix.vimcar.register.dongle.connect.OnConnectScreenValidated;
import de.beltarix.vimcar.register.dongle.imei.DongleImeiFragment;
import de.beltarix.vimcar.register.dongle.imei.DongleImeiViewModel;
import de.beltarix.vimcar.register.dongle.imei.OnImeiScreenValidated;
import de.beltarix.vimcar.register.dongle.intro.DongleIntroFragment;
import de.beltarix.vimcar.register.dongle.intro.OnIntroScreenValidated;
import de.beltarix.vimcar.register.dongle.loading.LoadingDongleFragment;
import de.beltarix.vimcar.register.dongle.mileage.DongleMileageFragment;
import de.beltarix.vimcar.register.dongle.mileage.DongleMileageViewModel;
import de.beltarix.vimcar.register.dongle.mileage.OnDongleMileageValidated;
import de.beltarix.vimcar.register.dongle.welcome.OnDongleWelcomeScreenValidated;
import de.beltarix.vimcar.register.dongle.welcome.WelcomeDongleFragment;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.util.ErrorHandler;
import de.beltarix.vimcar.util.FindViewUtil;

public class DongleRegisterActivity extends BaseOnboardingActivity {

    private static final String CAR_SELECTION_MODEL_SAVE_STATE_KEY = "car_selection_model_save_state_key";
    private static final String MILEAGE_MODEL_SAVE_STATE_KEY = "mileage_model_save_state_key";
    private static final String CONFIRM_MILEAGE_MODEL_SAVE_STATE_KEY = "confirm_mileage_model_save_state_key";
    private static final String CURRENT_SCREEN_SAVE_STATE_KEY = "current_screen";
    private static final String DONGLE_ID_MODEL_SAVE_STATE_KEY = "dongle_id_model_save_state_key";

    private DongleScreen currentScreen;
    private View previousButton;
    private Button nextButton;
    private DongleImeiViewModel enterDongleIdViewModel;
    /**
     * Hides the base class's protected field of the same name. This class reads its own copy,
     * which is set in onCreate.
     */
    private AnalyticsTracker analyticsTracker;
    /**
     * True from onResumeFragments until onPause. It tells async callbacks whether a fragment
     * transaction can be committed now.
     */
    private boolean fragmentsResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsTracker = DI.from(this).analyticsTracker();
        // The screen is only chosen here. Nothing is drawn until onResumeFragments, by which time
        // initModel has created the view models that refreshView uses.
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
        fragmentsResumed = true;
        // Draws the current screen once fragments can take transactions. This includes after a
        // restore and after a change made while paused.
        refreshView();
    }

    @Override
    protected void onPause() {
        fragmentsResumed = false;
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The enum is stored as Serializable. The view models go in as Parcelables under separate
        // keys, and initModel reads them back.
        outState.putSerializable(CURRENT_SCREEN_SAVE_STATE_KEY, currentScreen);
        outState.putParcelable(CAR_SELECTION_MODEL_SAVE_STATE_KEY, carSelectionViewModel);
        outState.putParcelable(DONGLE_ID_MODEL_SAVE_STATE_KEY, enterDongleIdViewModel);
        outState.putParcelable(MILEAGE_MODEL_SAVE_STATE_KEY, mileageViewModel);
        outState.putParcelable(CONFIRM_MILEAGE_MODEL_SAVE_STATE_KEY, confirmMileageViewModel);
    }

    /**
     * Each step goes to the one before it, except that MILEAGE goes back to INTRO and skips
     * CONNECT. WELCOME, LOADING and any other screen get the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        switch (currentScreen) {
            case WELCOME:
                super.onBackPressed();
                break;
            case CAR:
                currentScreen = DongleScreen.WELCOME;
                refreshView();
                break;
            case IMEI:
                currentScreen = DongleScreen.CAR;
                refreshView();
                break;
            case INTRO:
                currentScreen = DongleScreen.IMEI;
                refreshView();
                break;
            case CONNECT:
                currentScreen = DongleScreen.INTRO;
                refreshView();
                break;
            case MILEAGE:
                currentScreen = DongleScreen.INTRO;
                refreshView();
                break;
            case CONFIRM_MILEAGE:
                currentScreen = DongleScreen.MILEAGE;
                refreshView();
                break;
            default:
                super.onBackPressed();
        }
    }


    /**
     * Otto picks the method by event type, so each overload handles one screen's validation and
     * moves to the next step.
     */
    @Subscribe
    public void onScreenValidated(OnDongleWelcomeScreenValidated ignored) {
        currentScreen = DongleScreen.CAR;
        refreshView();
    }

    @Subscribe
    public void onScreenValidated(OnCarSelectionScreenValidated ignored) {
        currentScreen = DongleScreen.IMEI;
        refreshView();
    }

    @Subscribe
    public void onScreenValidated(OnImeiScreenValidated ignored) {
        currentScreen = DongleScreen.INTRO;
        refreshView();
    }

    @Subscribe
    public void onScreenValidated(OnIntroScreenValidated ignored) {
        currentScreen = DongleScreen.CONNECT;
        refreshView();
    }

    @Subscribe
    public void onScreenValidated(OnConnectScreenValidated ignored) {
        currentScreen = DongleScreen.MILEAGE;
        refreshView();
    }

    @Subscribe
    public void onScreenValidated(OnDongleMileageValidated ignored) {
        currentScreen = DongleScreen.CONFIRM_MILEAGE;
        refreshView();
    }

    @Subscribe
    public void onScreenValidated(OnConfirmMileageScreenValidated ignored) {
        // Shows the loading screen before the request starts, so the user sees it while the server
        // chain runs.
        currentScreen = DongleScreen.LOADING;
        refreshView();
        // The success callback does nothing, because on success initStorage restarts the route and
        // finishes this activity.
        onboardSpots(new AsyncServerResponseHandler<Object>() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFailure(Object response, ServerError throwable) {
                ErrorHandler.handle(DongleRegisterActivity.this, toastHandler, throwable);
                // The failure can arrive off the UI thread, so the step change and redraw are
                // posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Redrawing CONFIRM_MILEAGE clears its entered value and error flag, so
                        // the user types the confirmation again.
                        currentScreen = DongleScreen.CONFIRM_MILEAGE;
                        // When paused, onResumeFragments draws it on the next resume.
                        if (fragmentsResumed)
                            refreshView();
                    }
                });
            }
        }, enterDongleIdViewModel.getDongleId(), carSelectionViewModel.getSelectedBrand(), carSelectionViewModel.getSelectedModel(), carSelectionViewModel.getLicensePlate(), mileageViewModel.getMileage());
    }

    /**
     * Both action bar buttons come from this activity's layout; the support action bar itself is
     * hidden by the parent.
     */
    private void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_custom_action_bar);

        previousButton = FindViewUtil.findById(this, R.id.actionbar_previous);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreviousButtonClicked();
            }
        });
        nextButton = FindViewUtil.findById(this, R.id.actionbar_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextButtonClicked();
            }
        });

        initState(savedInstanceState);
    }

    /**
     * Restores the saved step, or starts at WELCOME on a fresh start.
     */
    private void initState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(CURRENT_SCREEN_SAVE_STATE_KEY))
            currentScreen = (DongleScreen) savedInstanceState.getSerializable(CURRENT_SCREEN_SAVE_STATE_KEY);
        else
            currentScreen = DongleScreen.WELCOME;
    }

    /**
     * Only the car selection key is checked, because onSaveInstanceState writes all four models
     * together.
     */
    private void initModel(Bundle savedInstanceState) {
        CarSelectorConnector carSelectorConnector = DI.from(this).carSelector();
        if (savedInstanceState != null && savedInstanceState.containsKey(CAR_SELECTION_MODEL_SAVE_STATE_KEY)) {
            carSelectionViewModel = savedInstanceState.getParcelable(CAR_SELECTION_MODEL_SAVE_STATE_KEY);
            // The restored model is given the connector again, because it comes back from the
            // bundle rather than from the constructor.
            carSelectionViewModel.setCarSelectorConnector(carSelectorConnector);
            enterDongleIdViewModel = savedInstanceState.getParcelable(DONGLE_ID_MODEL_SAVE_STATE_KEY);
            mileageViewModel = savedInstanceState.getParcelable(MILEAGE_MODEL_SAVE_STATE_KEY);
            confirmMileageViewModel = savedInstanceState.getParcelable(CONFIRM_MILEAGE_MODEL_SAVE_STATE_KEY);
        } else {
            carSelectionViewModel = new CarSelectionViewModel(carSelectorConnector);
            enterDongleIdViewModel = new DongleImeiViewModel();
            mileageViewModel = new DongleMileageViewModel();
            confirmMileageViewModel = new DongleConfirmMileageViewModel();
        }
    }

    /**
     * Every call replaces the fragment and sends the step's analytics event again. A resume on the
     * same step therefore sends it once more.
     */
    private void refreshView() {
        switch (currentScreen) {
            case WELCOME:
                previousButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.i18n_dongle_welcome_button_next);
                showFragment(WelcomeDongleFragment.newInstanceIfNeeded(this));
                analyticsTracker.trackOnboarding();
                break;
            case CAR:
                previousButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.i18n_dongle_welcome_button_next);
                showFragment(DongleCarFragment.newInstanceIfNeeded(this));
                analyticsTracker.trackCreateLogbook();
                break;
            case IMEI:
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.i18n_dongle_welcome_button_next);
                showFragment(DongleImeiFragment.newInstanceIfNeeded(this));
                analyticsTracker.trackDongleId();
                break;
            case INTRO:
                previousButton.setVisibility(View.VISIBLE);
                // Next is hidden on INTRO and CONNECT. Moving forward from these steps relies on
                // their validated events.
                nextButton.setVisibility(View.INVISIBLE);
                showFragment(DongleIntroFragment.newInstanceIfNeeded(this));
                analyticsTracker.trackDongleLocation();
                break;
            case CONNECT:
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                showFragment(DongleConnectFragment.newInstanceIfNeeded(this));
                analyticsTracker.trackDongleConnection();
                break;
            case MILEAGE:
                previousButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.i18n_dongle_mileage_label_button);
                // The entered mileage is cleared each time this screen is drawn, including on
                // resume and when coming back from confirmation.
                mileageViewModel.setMileage("");
                showFragment(DongleMileageFragment.newInstanceIfNeeded(this));
                analyticsTracker.trackOdometer();
                break;
            case CONFIRM_MILEAGE:
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.i18n_dongle_mileage_confirm_label_button);
                // The confirmation value and its error flag are reset whenever this screen is
                // drawn.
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
        }
    }


    /**
     * WELCOME moves on directly. The input steps post an event so that their fragment can validate
     * and answer with its own validated event. Other screens do nothing here.
     */
    private void onNextButtonClicked() {
        switch (currentScreen) {
            case WELCOME:
                currentScreen = DongleScreen.CAR;
                refreshView();
                break;
            case CAR:
                bus.post(new OnNextButtonClickEvent());
                break;
            case IMEI:
                bus.post(new OnNextButtonClickEvent());
                break;
            case MILEAGE:
                bus.post(new OnNextButtonClickEvent());
                break;
            case CONFIRM_MILEAGE:
                bus.post(new OnNextButtonClickEvent());
                break;
        }
    }

    private void onPreviousButtonClicked() {
        // Previous behaves exactly like the system back key.
        onBackPressed();
    }

    public void showFragment(Fragment fragment) {
        // Replaces whatever fragment is in the container. A plain commit after the state is saved
        // throws an exception, which is why the failure callback checks fragmentsResumed.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    public DongleImeiViewModel getEnterDongleIdViewModel() {
        return enterDongleIdViewModel;
    }
}

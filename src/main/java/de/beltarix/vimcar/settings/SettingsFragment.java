/*
 * Builds the settings screen from the preferences XML resource and keeps it in step with stored
 * state and the server. onAttach pulls the dependencies from DI, so onActivityCreated can read the
 * car, the subscription and the user preferences to set the GPS and address snapping checkboxes.
 * Toggling snapping sends a preference update through a single-thread scheduler. Toggling GPS
 * sends the changed car to the server and stores the car the server returns. While resumed, the
 * fragment listens to its SharedPreferences and refreshes the summary and checkbox of each changed
 * key, and the password dialog callbacks switch privacy protection on or off.
 */
package de.beltarix.vimcar.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.support.v4.util.SimpleArrayMap;

import com.vimcar.spots.R;

import de.beltarix.connector.google.TripAddressUpdater;
import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.ServerAccessingActivity;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.localstorage.LocalStorage;
import de.beltarix.vimcar.localstorage.LogbookRepository;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.Subscription;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.profile.car.Cars;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.settings.configuration.ConfigurationPreferences;
import de.beltarix.vimcar.settings.configuration.UserPreferences;
import de.beltarix.vimcar.settings.listener.GpsPreferenceOnClickListener;
import de.beltarix.vimcar.settings.listener.PasswordPreferenceOnClickListener;
import de.beltarix.vimcar.settings.listener.SnappingPreferenceOnClickListener;
import de.beltarix.vimcar.settings.privacy.PasswordDialogFragment;
import de.beltarix.vimcar.settings.privacy.PrivacyProtection;
import de.beltarix.vimcar.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Serves as its own shared-preference listener and as the target of both password dialog
 * callbacks; the preference listener is registered only between onResume and onPause.
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        PasswordDialogFragment.OnPasswordUnlockedListener,
        PasswordDialogFragment.OnPasswordDismissedListener {

    /**
     * Every snapping update runs on this one background thread, so updates from quick repeated
     * taps execute one after another in the order they were subscribed.
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private final Scheduler singleThreadScheduler = Schedulers.from(singleThreadExecutor);

    private LocalStorage localStorage;
    private ServerConnector serverConnector;
    private UserPreferences userPreferences;
    private ConfigurationPreferences configurationPreferences;
    private LogbookRepository logbookRepository;
    private TripAddressUpdater tripAddressUpdater;

    /**
     * Handles a snapping toggle by sending the new value to the server as a one-entry parameter
     * map. The progress bar stays visible until the result comes back on the main thread.
     */
    private final Preference.OnPreferenceChangeListener snappingChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // newValue is cast to Boolean, so this listener fits only two-state preferences such
            // as the snapping checkbox.
            Boolean snappingEnabled = (Boolean) newValue;
            SimpleArrayMap<String, String> params = new SimpleArrayMap<>();
            // Example: unticking the box yields the map address_snapping -> "false".
            params.put(UserPreferences.ADDRESS_SNAPPING_KEY, Boolean.toString(snappingEnabled));

            safeProgressBarVisibility(true);
            new SafePreferenceUpdateCommand(params, localStorage.preference(), serverConnector)
                    .asObservable()
                    .subscribeOn(singleThreadScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<de.beltarix.vimcar.model.Preference>() {
                        @Override
                        public void onSuccess(de.beltarix.vimcar.model.Preference preference) {
                            safeProgressBarVisibility(false);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Both outcomes hide the progress bar again, and a failure also goes
                            // to the shared error handling.
                            safeProgressBarVisibility(false);
                            safeError(throwable);
                        }
                    });

            // Returning true lets the checkbox keep its new state at once, before the server has
            // answered.
            return true;
        }
    };

    /**
     * Handles a GPS toggle by changing the gpsdisabled configuration on a freshly loaded car and
     * sending the whole car to the server.
     */
    final Preference.OnPreferenceChangeListener gpsPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(final Preference preference, final Object newValue) {
            Car car = Cars.loadCar(localStorage.cars());
            // The checkbox and the flag have opposite sense: ticking revokes gpsdisabled and
            // unticking grants it.
            if ((Boolean) newValue) {
                car.revokeConfiguration(Car.CarConfiguration.gpsdisabled); // enable GPS
            } else {
                car.grantConfiguration(Car.CarConfiguration.gpsdisabled); // disable GPS
            }

            serverConnector.update(car, new AsyncServerResponseHandler<Car>() {
                @Override
                public void onSuccess(Car response) {
                    // The local car changes only after the server confirms. On failure the user is
                    // told and the checkbox goes back to its previous state.
                    localStorage.cars().update(response);
                }

                @Override
                public void onFailure(Car response, ServerError throwable) {
                    Timber.e(throwable, "Failed to update car");
                    safeError(throwable);
                    // The failure arrives off the UI thread, so the checkbox is reset there.
                    final Activity activity = getActivity();
                    // A null activity means the fragment has left its host, so no UI work is done,
                    // and the instanceof check skips preferences that have no checked state.
                    if (activity != null && preference instanceof TwoStatePreference) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((TwoStatePreference) preference).setChecked(!(Boolean) newValue);
                            }
                        });
                    }
                }
            });

            // Returning true shows the new state while the request is pending, and the revert
            // above undoes it only on failure.
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run by this point, so getActivity() is set when
        // setupPasswordPreference builds its click listener.
        addPreferencesFromResource(R.xml.preferences);

        setupPasswordPreference();
        setupVersionName();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // All six dependencies come from the host activity's DI container. The listeners and setup
        // methods use localStorage, serverConnector and userPreferences, so onAttach must run
        // before them.
        localStorage = DI.from(activity).localStorage();
        serverConnector = DI.from(activity).serverConnector();
        userPreferences = DI.from(activity).userPreferences();
        logbookRepository = DI.from(activity).logbookRepository();
        configurationPreferences = DI.from(activity).configurationPreferences();
        tripAddressUpdater = DI.from(activity).tripAddressUpdater();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These run here rather than in onCreate, and by now onAttach has filled in the
        // dependencies that both methods read.
        setupGpsPreference();
        setupAddressSnappingPreference();
    }

    private void setupGpsPreference() {
        // The cast requires the XML to declare this key as a CheckBoxPreference.
        CheckBoxPreference gpsPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_key_track_gps));
        // set preference enabled if the user has permission to do so

        Subscription subscription = localStorage.subscription().read();
        // Without a subscription or its permission list, the enabled state stays as the XML
        // declares it. Otherwise it depends on whether updatecar is granted.
        if (subscription != null && subscription.getPermissions() != null) {
            if (subscription.getPermissions().contains(Subscription.Permission.updatecar)) {
                gpsPreference.setEnabled(true);
            } else {
                gpsPreference.setEnabled(false);
            }
        }
        // The box is ticked exactly when Cars.isGpsDisabled reports false for the stored car.
        gpsPreference.setChecked(!Cars.isGpsDisabled(Cars.loadCar(localStorage.cars())));

        // The change listener is passed into the click listener instead of being set as the
        // preference's own change listener.
        gpsPreference.setOnPreferenceClickListener(new GpsPreferenceOnClickListener(getActivity(),
                gpsPreferenceChangeListener));
    }

    private void setupAddressSnappingPreference() {
        CheckBoxPreference snappingPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_key_address_snapping_enabled));
        // The initial state comes from the user preference map and shows as ticked when there is
        // no address_snapping entry.
        snappingPreference.setChecked(userPreferences.addressSnappingEnabled());

        snappingPreference.setOnPreferenceClickListener(new SnappingPreferenceOnClickListener(getActivity(), snappingChangeListener));
    }

    private void setupPasswordPreference() {
        Preference passwordPreference = findPreference(getString(R.string.preference_key_privacy_password_enabled));
        if (FeatureConfig.O2) {
            //remove the password preference from the privacy category in O2 builds
            PreferenceCategory privacyCategory = (PreferenceCategory) findPreference(getString(R.string.preference_key_privacy_category));
            privacyCategory.removePreference(passwordPreference);
        } else {
            // The password entry gets its click listener only in this branch, because the other
            // branch removes the entry.
            passwordPreference.setOnPreferenceClickListener(new PasswordPreferenceOnClickListener(getActivity()));
        }
    }

    private void setupVersionName() {
        String versionNamePreferenceKey = getString(R.string.preference_key_version_name);
        Preference versionNamePreference = findPreference(versionNamePreferenceKey);

        String formattedVersionName = getString(R.string.i18n_settings_value_version, "2015_09_24_0900_o2_v10");
        versionNamePreference.setTitle(formattedVersionName);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Summaries are refreshed over the whole tree on each resume, because changes made while
        // paused produced no callbacks.
        updateSummary(getPreferenceScreen());

        //setup the listener on the shared preferences
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        //remove the listener of the shared preferences
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // findPreference returns null for keys not shown on this screen, and both helpers then do
        // nothing, since instanceof is false for null.
        Preference pref = findPreference(key);

        updateSummary(pref);
        updateView(sharedPreferences, key, pref);
    }

    private void updateView(SharedPreferences sharedPreferences, String key, Preference pref) {

        if (pref instanceof TwoStatePreference) {
            TwoStatePreference twoStatePreference = (TwoStatePreference) pref;
            // A missing key reads as true, so a removed boolean shows as ticked.
            twoStatePreference.setChecked(sharedPreferences.getBoolean(key, true));
        }

    }

    /**
     * Replace the description under the preference with the value that is set
     *
     * @param pref The preference where the summary will be replaced
     */
    private void updateSummary(Preference pref) {
        // Groups are walked recursively so that leaves inside nested categories and screens get
        // updated. Other types, such as checkboxes, keep their summary.
        if (pref instanceof PreferenceCategory || pref instanceof PreferenceScreen) {
            PreferenceGroup prefGroup = (PreferenceGroup) pref;
            for (int i = 0; i < prefGroup.getPreferenceCount(); i++) {
                updateSummary(prefGroup.getPreference(i));
            }
        } else if (pref instanceof EditTextPreference) {
            EditTextPreference etp = (EditTextPreference) pref;
            // Example: an edit-text entry holding "abc" shows "abc" beneath its title.
            pref.setSummary(etp.getText());
        } else if (pref instanceof ListPreference) {
            ListPreference lp = (ListPreference) pref;
            // getEntry gives the readable label of the selected value, not the stored value.
            lp.setSummary(lp.getEntry());
        } else if (pref instanceof MultiSelectListPreference) {
            MultiSelectListPreference lp = (MultiSelectListPreference) pref;
            List<CharSequence> entries = new ArrayList<>();
            // Each stored value is mapped to its display entry by its index in the values array,
            // and the entries follow the set's iteration order.
            for (CharSequence val : lp.getValues()) {
                entries.add(lp.getEntries()[lp.findIndexOfValue(val.toString())]);
            }
            // Example: values "a" and "b" with entries "Alpha" and "Beta" produce a
            // comma-separated list of Alpha and Beta.
            lp.setSummary(StringUtils.toCommaSeparatedValues(entries));
        }
    }

    /**
     * Dismissing the password dialog leaves protection enabled; only a successful unlock disables
     * it.
     */
    @Override
    public void onPasswordDismissed() {
        PrivacyProtection.enablePassword(getActivity());
    }

    @Override
    public void onPasswordUnlocked() {
        PrivacyProtection.disablePassword(getActivity());
    }

    /**
     * Callbacks can arrive after the fragment is detached, so a null activity skips the update
     * without notice. The cast requires the host to be a ServerAccessingActivity.
     */
    private void safeProgressBarVisibility(boolean show) {
        if (getActivity() != null) {
            ServerAccessingActivity supportActivity = (ServerAccessingActivity) getActivity();
            supportActivity.setSupportProgressBarIndeterminateVisibility(show);
        }
    }

    /**
     * Uses the same null guard as above and passes the error to ErrorHandler together with the
     * host's toast handler.
     */
    private void safeError(Throwable throwable) {
        if (getActivity() != null) {
            ServerAccessingActivity supportActivity = (ServerAccessingActivity) getActivity();
            ErrorHandler.handle(supportActivity, supportActivity.getToastHandler(), throwable);
        }
    }

}

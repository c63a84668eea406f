/*
 * Handles clicks on the address snapping checkbox the same way the GPS listener does. The
 * checkbox's current state goes straight to the change listener, and then a confirmation dialog
 * with snapping-specific text is shown. Its cancel action flips the box back and sends the
 * restored value through the same listener, so a cancelled click ends with the listener having
 * seen the change and then its reversal.
 */
package de.beltarix.vimcar.settings.listener;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.vimcar.spots.R;

import de.beltarix.vimcar.settings.SettingsAlertDialogFragment;

/**
 * Listener to initialize address snapping.
 */
public class SnappingPreferenceOnClickListener implements Preference.OnPreferenceClickListener{

    /**
     * Both fields are final and fixed by the constructor; the activity supplies the fragment
     * manager that hosts the dialog.
     */
    private final Activity activity;
    private final Preference.OnPreferenceChangeListener changeListener;

    /**
     * Constructor that initiate SnappingPreferenceOnClickListener
     * @param activity The current activity
     * @param changeListener that reacts on the preference change
     */
    public SnappingPreferenceOnClickListener(Activity activity, Preference.OnPreferenceChangeListener changeListener) {
        this.activity = activity;
        this.changeListener = changeListener;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final CheckBoxPreference checkboxPreference = (CheckBoxPreference) preference;
        // The state is reported before the dialog is shown, so the change applies even if the
        // dialog is never answered.
        changeListener.onPreferenceChange(checkboxPreference, checkboxPreference.isChecked());
        SettingsAlertDialogFragment.Builder builder = new SettingsAlertDialogFragment.Builder(activity, activity.getFragmentManager());
        builder.addTitle(R.string.i18n_settings_address_snapping_title);
        if (checkboxPreference.isChecked()) {
            builder.addMessage(R.string.i18n_settings_address_snapping_message_on);
            builder.setActionType(R.string.i18n_settings_action_type_on);
            builder.setCancelAction(new Runnable() {
                @Override
                public void run() {
                    checkboxPreference.setChecked(false);
                    changeListener.onPreferenceChange(checkboxPreference, false);
                }
            });
        } else {
            builder.addMessage(R.string.i18n_settings_address_snapping_message_off);
            builder.setActionType(R.string.i18n_settings_action_type_off);
            // After switching off, cancel sets the box back to true and reports true.
            builder.setCancelAction(new Runnable() {
                @Override
                public void run() {
                    checkboxPreference.setChecked(true);
                    changeListener.onPreferenceChange(checkboxPreference, true);
                }
            });
        }
        builder.show();
        // Returning true tells the preference framework that the click was handled.
        return true;
    }
}

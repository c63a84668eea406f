/*
 * Turns each click on the GPS checkbox into an immediate report to the supplied change listener,
 * then shows a confirmation dialog whose wording matches the box's current state. The dialog's
 * cancel action undoes the click: it flips the box back and reports the restored value through the
 * same listener, so the listener sees both the change and its reversal.
 */
package de.beltarix.vimcar.settings.listener;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.vimcar.spots.R;

import de.beltarix.vimcar.settings.SettingsAlertDialogFragment;

/**
 * Listener for gps preference.
 */
public class GpsPreferenceOnClickListener implements Preference.OnPreferenceClickListener {

    private Activity activity;
    private Preference.OnPreferenceChangeListener changeListener;

    /**
     * Constructor that initiate GpsPreferenceOnClickListener
     *
     * @param activity       The current activity
     * @param changeListener that reacts on the preference change
     */
    public GpsPreferenceOnClickListener(Activity activity, Preference.OnPreferenceChangeListener changeListener) {
        this.activity = activity;
        this.changeListener = changeListener;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The cast assumes the listener is attached only to a CheckBoxPreference; any other
        // preference type throws ClassCastException here.
        final CheckBoxPreference checkboxPreference = (CheckBoxPreference) preference;
        // The current state is reported before the dialog is built, so the change takes effect
        // whether or not the user confirms later.
        changeListener.onPreferenceChange(checkboxPreference, checkboxPreference.isChecked());
        SettingsAlertDialogFragment.Builder builder = new SettingsAlertDialogFragment.Builder(activity, activity.getFragmentManager());
        builder.addTitle(R.string.i18n_settings_gps_title);
        if (checkboxPreference.isChecked()) {
            builder.addMessage(R.string.i18n_settings_gps_message_on);
            builder.setActionType(R.string.i18n_settings_action_type_on);
            // Cancelling after switching on sets the box back to false and reports false, so the
            // listener ends on the state from before the click.
            builder.setCancelAction(new Runnable() {
                @Override
                public void run() {
                    checkboxPreference.setChecked(false);
                    changeListener.onPreferenceChange(checkboxPreference, false);
                }
            });
        } else {
            builder.addMessage(R.string.i18n_settings_gps_message_off);
            builder.setActionType(R.string.i18n_settings_action_type_off);
            builder.setCancelAction(new Runnable() {
                @Override
                public void run() {
                    checkboxPreference.setChecked(true);
                    changeListener.onPreferenceChange(checkboxPreference, true);
                }
            });
        }
        builder.show();
        // Returning true marks the click as handled.
        return true;
    }
}

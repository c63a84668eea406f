/*
 * Switches the stored privacy password flag as soon as its checkbox is clicked, then shows a
 * dialog describing the new state. Unlike the GPS and snapping listeners, no change listener is
 * involved: the flag is written directly through PrivacyProtection. The cancel action restores
 * both the checkbox and the stored flag to their previous values.
 */
package de.beltarix.vimcar.settings.listener;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.vimcar.spots.R;

import de.beltarix.vimcar.settings.SettingsAlertDialogFragment;
import de.beltarix.vimcar.settings.privacy.PrivacyProtection;

/**
 * Listener class for enabling and disabling privacy.
 */
public class PasswordPreferenceOnClickListener implements Preference.OnPreferenceClickListener {

    private final Activity activity;

    public PasswordPreferenceOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        final CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;

        SettingsAlertDialogFragment.Builder builder = new SettingsAlertDialogFragment.Builder(activity, activity.getFragmentManager());
        builder.addTitle(R.string.i18n_settings_private_mode_title);
        // An unchecked box means the click turned privacy off, and only this branch adds a
        // secondary message.
        if (!checkBoxPreference.isChecked()) {
            // The flag is written before the dialog appears, so it stays changed unless the cancel
            // action runs.
            PrivacyProtection.disablePassword(activity);
            builder.addMessage(R.string.i18n_settings_private_mode_message_off);
            builder.addSecondaryMessage(R.string.i18n_settings_private_mode_secondary_message_off);
            builder.setActionType(R.string.i18n_settings_action_type_off);
            // Cancel reverses the disable by checking the box again and re-enabling the stored
            // flag.
            builder.setCancelAction(new Runnable() {
                @Override
                public void run() {
                    checkBoxPreference.setChecked(true);
                    PrivacyProtection.enablePassword(activity);
                }
            });
        } else {
            PrivacyProtection.enablePassword(activity);
            builder.addMessage(R.string.i18n_settings_private_mode_message_on);
            builder.setActionType(R.string.i18n_settings_action_type_on);
            builder.setCancelAction(new Runnable() {
                @Override
                public void run() {
                    checkBoxPreference.setChecked(false);
                    PrivacyProtection.disablePassword(activity);
                }
            });
        }
        builder.show();

        return true;
    }
}

/*
 * Shows a password prompt in one of two wordings and reports whether the user unlocked it or gave
 * up. The static entry points create the fragment, hand it the two listeners directly, and store
 * only the dialog type in its arguments. onCreateDialog then inflates the view, which also
 * captures the password field, and wires up the buttons. The positive button compares the typed
 * text with the password held in the server connector's state and keeps the dialog open on a
 * mismatch, while the negative button and a cancel both notify the dismissed listener.
 */
package de.beltarix.vimcar.settings.privacy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.serverconnector.ServerConnector;
import de.beltarix.vimcar.util.FindViewUtil;

/**
 * shows a password dialog.
 */
public class PasswordDialogFragment extends DialogFragment {

    /**
     * Argument key under which show stores the dialog type; getDialogView reads it back.
     */
    private static final String DIALOG_TYPE_KEY = "dialog_type_key";
    private static final int DISABLE_PRIVACY_SETTINGS_DIALOG = 0;
    private static final int SHOW_PRIVATE_TRIP_DIALOG = 1;
    /**
     * Set by getDialogView, so it stays null until onCreateDialog has built the view.
     */
    private EditText editPasswordView;
    private PasswordDialogFragment.OnPasswordUnlockedListener onPasswordUnlockedListener;
    private PasswordDialogFragment.OnPasswordDismissedListener onPasswordDismissedListener;

    /**
     * Shows the dialog with the settings wording, dialog type 0.
     */
    public static void showSettingsDialog(FragmentManager fragmentManager,
                                          PasswordDialogFragment.OnPasswordUnlockedListener onPasswordUnlockedListener,
                                          PasswordDialogFragment.OnPasswordDismissedListener onPasswordDismissedListener) {
        show(fragmentManager, onPasswordUnlockedListener, onPasswordDismissedListener, DISABLE_PRIVACY_SETTINGS_DIALOG);
    }

    /**
     * Shows the dialog with the unlock wording, dialog type 1.
     */
    public static void showLockDialog(FragmentManager fragmentManager,
                                      PasswordDialogFragment.OnPasswordUnlockedListener onPasswordUnlockedListener,
                                      PasswordDialogFragment.OnPasswordDismissedListener onPasswordDismissedListener) {
        show(fragmentManager, onPasswordUnlockedListener, onPasswordDismissedListener, SHOW_PRIVATE_TRIP_DIALOG);
    }

    private static void show(FragmentManager fragmentManager,
                             PasswordDialogFragment.OnPasswordUnlockedListener onPasswordUnlockedListener,
                             PasswordDialogFragment.OnPasswordDismissedListener onPasswordDismissedListener, int type) {

        PasswordDialogFragment dialogFragment = new PasswordDialogFragment();
        dialogFragment.onPasswordUnlockedListener = onPasswordUnlockedListener;
        dialogFragment.onPasswordDismissedListener = onPasswordDismissedListener;
        Bundle args = new Bundle();
        args.putInt(DIALOG_TYPE_KEY, type);
        dialogFragment.setArguments(args);
        dialogFragment.show(fragmentManager, "password");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        // This must run before the focus listener below is set, because it assigns
        // editPasswordView.
        final View dialogView = getDialogView();
        dialogBuilder.setView(dialogView);
        // A null listener here only creates the button. Its real click handler is attached in
        // onShow, because a listener given to the builder would let the dialog close on every
        // click, including one with a wrong password.
        dialogBuilder.setPositiveButton(R.string.i18n_settings_password_button_yes, null);
        dialogBuilder.setNegativeButton(R.string.i18n_settings_password_button_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onPasswordDismissedListener != null) {
                    onPasswordDismissedListener.onPasswordDismissed();
                }
            }
        });
        final AlertDialog dialog = dialogBuilder.create();

        editPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Asks for the soft keyboard to stay visible once the password field gains
                    // focus.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // getButton returns the positive button only once the dialog has been created,
                // which is why the handler is installed here.
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no unlock listener or no attached activity, the click does nothing
                        // and the dialog stays open.
                        if (onPasswordUnlockedListener != null && getActivity() != null) {
                            ServerConnector serverConnector = DI.from(getActivity()).serverConnector();
                            final String password = serverConnector.getState().getPassword();

                            // A match clears any earlier error, notifies the unlock listener and
                            // closes the dialog; for example, typing the stored password after a
                            // wrong attempt removes the error mark.
                            if (editPasswordView.getText() != null && StringUtils.equals(editPasswordView.getText().toString(), password)) {
                                editPasswordView.setError(null);
                                onPasswordUnlockedListener.onPasswordUnlocked();
                                dialog.dismiss();
                                return;
                            }
                            // Any mismatch marks the field with an error and leaves the dialog
                            // open for another try.
                            editPasswordView.setError(getString(R.string.i18n_settings_password_error));
                        }
                    }
                });
            }
        });
        return dialog;
    }

    private View getDialogView() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout
                .view_dialog_password, null, false);
        TextView titleView = (TextView) FindViewUtil.findById(dialogView, R.id.titlePasswordDialog);
        TextView messageView = (TextView) FindViewUtil.findById(dialogView, R.id.messageDialogPassword);
        editPasswordView = (EditText) FindViewUtil.findById(dialogView, R.id.editPassword);

        // A missing type falls back to the settings wording, and any value other than
        // SHOW_PRIVATE_TRIP_DIALOG also takes the default branch. For example, showLockDialog
        // stores 1 and gets the unlock title and description.
        int type = getArguments().getInt(DIALOG_TYPE_KEY, DISABLE_PRIVACY_SETTINGS_DIALOG);
        switch (type) {
            case SHOW_PRIVATE_TRIP_DIALOG:
                titleView.setText(R.string.i18n_settings_password_unlock_title);
                messageView.setText(R.string.i18n_settings_password_unlock_description);
                break;
            case DISABLE_PRIVACY_SETTINGS_DIALOG:
            default:
                titleView.setText(R.string.i18n_settings_password_title);
                messageView.setText(R.string.i18n_settings_password_description);
        }
        return dialogView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onPasswordDismissedListener != null) {
            onPasswordDismissedListener.onPasswordDismissed();
        }
    }

    public interface OnPasswordUnlockedListener {
        void onPasswordUnlocked();
    }

    public interface OnPasswordDismissedListener {
        void onPasswordDismissed();
    }
}

/*
 * Shows a yes/no confirmation dialog with a title, a message, an optional secondary message and an
 * action-type line, each rendered as HTML. The texts travel in the fragment's arguments Bundle
 * under the KEY_ constants, and getDialogView reads them back into the inflated layout. The two
 * Runnables are kept in plain fields: the positive button runs the ok action, and both the
 * negative button and cancelling the dialog run the cancel action. Builder resolves string
 * resources through a Context and passes everything to showDialog, which creates a new fragment on
 * each call and shows it under TAG.
 */
package de.beltarix.vimcar.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vimcar.spots.R;

public class SettingsAlertDialogFragment extends DialogFragment {

    /**
     * Tag given to the FragmentManager when the dialog is shown.
     */
    public static final String TAG                  = "SETTINGS_DIALOG";
    public static final String KEY_TITLE            = "title";
    public static final String KEY_MESSAGE          = "message";
    public static final String KEY_SECONDARY_MESSAGE = "secondaryMessage";
    public static final String KEY_ACTION_TYPE      = "actionType";

    /**
     * The actions are not in the arguments Bundle. A fragment the framework rebuilds from its
     * arguments therefore has both set to null, which is why every use checks for null.
     */
    private Runnable cancelAction;
    private Runnable okAction;

    /**
     * The secondary message is added only when it is non-null, so the key is absent rather than
     * mapped to null. The other texts are stored as given, and a null value simply leaves its
     * view's text unchanged later.
     */
    public static void showDialog(FragmentManager aFragmentManager, String aTitle, String aMessage, String aSecondaryMessage,
                                  String aActionType, Runnable aCancelAction, Runnable aContinueAction) {
        Bundle parameters = new Bundle();
        parameters.putString(KEY_TITLE, aTitle);
        parameters.putString(KEY_MESSAGE, aMessage);

        if (aSecondaryMessage != null) {
            parameters.putString(KEY_SECONDARY_MESSAGE, aSecondaryMessage);
        }

        parameters.putString(KEY_ACTION_TYPE, aActionType);

        SettingsAlertDialogFragment fragment = new SettingsAlertDialogFragment();
        fragment.setArguments(parameters);
        fragment.cancelAction = aCancelAction;
        fragment.okAction     = aContinueAction;

        fragment.show(aFragmentManager, TAG);
    }

    /**
     * Overload without a secondary message. It passes null, so the secondary text view keeps
     * whatever the layout defines.
     */
    public static void showDialog(FragmentManager aFragmentManager, String aTitle, String aMessage, String aActionType,
                                  Runnable aCancelAction, Runnable aContinueAction) {
        showDialog(aFragmentManager, aTitle, aMessage, null, aActionType, aCancelAction, aContinueAction);

    }

    /**
     * Fluent helper that takes string resource ids instead of strings. Any field never set stays
     * null and is passed to showDialog as null.
     */
    public static class Builder {

        private FragmentManager manager;
        private String          title;
        private String          message;
        private String          secondaryMessage;
        private String          actionType;
        private Runnable        cancelAction;
        private Runnable        okAction;
        private Context         context;

        public Builder(Context aPackageContext, FragmentManager aManager) {
            manager = aManager;
            context = aPackageContext;
        }

        public Builder addTitle(int aTitleResId) {
            // The resource is resolved at once through the Context given to the constructor, not
            // when the dialog is built.
            title = context.getString(aTitleResId);
            return this;
        }

        public Builder addMessage(int aMessageResId) {
            message = context.getString(aMessageResId);
            return this;
        }

        public Builder addSecondaryMessage(int aMessageResId) {
            secondaryMessage = context.getString(aMessageResId);
            return this;
        }

        public Builder setCancelAction(Runnable aAction) {
            cancelAction = aAction;
            return this;
        }

        public Builder setOkAction(Runnable aAction) {
            okAction = aAction;
            return this;
        }

        public Builder setActionType(int aActionTypeRes) {
            actionType = context.getString(aActionTypeRes);
            return this;
        }

        /**
         * Each call creates and shows a new fragment, so calling it twice shows two dialogs.
         */
        public void show() {
            SettingsAlertDialogFragment.showDialog(manager, title, message, secondaryMessage, actionType, cancelAction, okAction);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder result = new AlertDialog.Builder(getActivity());
        View dialogView = getDialogView();

        result.setView(dialogView);

        // Clicking either button runs its action and then closes the dialog, so only one of the
        // two actions runs for that click.
        result.setPositiveButton(R.string.i18n_settings_gps_button_yes,
                new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (okAction != null) okAction.run();
                    }
                });
        result.setNegativeButton(R.string.i18n_settings_gps_button_no,
                new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelAction != null) cancelAction.run();
                    }
                });

        AlertDialog dialog = result.create();

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog's buttons exist only once it is shown, so the colour is applied here rather
        // than in onCreateDialog. getButton may return null, hence the check.
        AlertDialog dialog = (AlertDialog) getDialog();
        Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(getActivity().getResources().getColor(R.color.textColorHighlight));
        }
    }

    private View getDialogView() {
        // Inflated with no parent, so layout parameters come only from the dialog window that
        // hosts the view.
        View result = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_settings_alert, null, false);
        TextView titleTextView = (TextView) result.findViewById(R.id.titleSettingsAlertDialog);
        TextView messageTextView = (TextView) result.findViewById(R.id.messageSettingsAlertDialog);
        TextView secondaryTextView = (TextView) result.findViewById(R.id.secondaryMessageSettingsAlertDialog);
        TextView actionTypeTextView = (TextView) result.findViewById(R.id.actionTypeSettingsAlertDialog);

        Bundle arguments = getArguments();

        setText(arguments, titleTextView, KEY_TITLE);
        setText(arguments, messageTextView, KEY_MESSAGE);
        setText(arguments, secondaryTextView, KEY_SECONDARY_MESSAGE);
        setText(arguments, actionTypeTextView, KEY_ACTION_TYPE);

        return result;
    }

    /**
     * The text is parsed with Html.fromHtml, so markup in resource strings is shown formatted.
     * When the key is missing, the view keeps its layout text.
     */
    private void setText(Bundle aArguments, TextView aTextView, String aKey) {
        String text = aArguments.getString(aKey);

        if (text != null) {
            @SuppressWarnings("deprecation")
            Spanned formattedText = Html.fromHtml(text);
            aTextView.setText(formattedText);
        }
    }

    /**
     * Runs on Back or a touch outside the dialog, which are not button clicks, so the cancel
     * action also covers dismissing without choosing.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (cancelAction != null) {
            cancelAction.run();
        }
    }
}

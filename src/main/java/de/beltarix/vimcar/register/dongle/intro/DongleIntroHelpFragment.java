/*
 * Dialog that shows help text for the intro screen. The static show method creates the dialog and
 * shows it under the "intro-help" tag. onCreateDialog builds an AlertDialog around an inflated
 * layout whose text view holds HTML from a string resource, with a single OK button.
 */
package de.beltarix.vimcar.register.dongle.intro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.util.FindViewUtil;

public class DongleIntroHelpFragment extends DialogFragment {

    public static void show(FragmentManager fragmentManager) {
        DongleIntroHelpFragment dialogFragment = new DongleIntroHelpFragment();
        dialogFragment.show(fragmentManager, "intro-help");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getDialogView();
        dialogBuilder.setView(dialogView);

        // A null listener means the button only dismisses the dialog.
        dialogBuilder.setPositiveButton(R.string.i18n_dongle_intro_button_ok, null);

        return dialogBuilder.create();
    }

    private View getDialogView() {
        final View dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_dongle_intro_help, null, false);
        final TextView helpView = (TextView) FindViewUtil.findById(dialogView, R.id.textHelp);
        final Spanned spanned = Html.fromHtml(getString(R.string.i18n_dongle_intro_label_help));
        // LinkMovementMethod makes links in the HTML text respond to taps; without it they would
        // display but not be clickable.
        helpView.setMovementMethod(LinkMovementMethod.getInstance());
        helpView.setText(spanned);
        return dialogView;
    }
}

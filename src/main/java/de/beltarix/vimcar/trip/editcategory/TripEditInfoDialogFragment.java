/*
 * Builds a platform AlertDialog inside a support DialogFragment. The DialogFragment shows,
 * dismisses and recreates the dialog, so this class keeps no state.
 */
package de.beltarix.vimcar.trip.editcategory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;

import com.vimcar.spots.R;

/**
 * Dialog that explains which details a business trip needs.
 */
public class TripEditInfoDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity is non-null here, since onCreateDialog runs while the fragment is attached.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.i18n_trip_edit_info_dialog_title);
        // The text holds HTML line breaks.
        dialogBuilder.setMessage(Html.fromHtml(getString(R.string.i18n_trip_edit_info_dialog_text)));

        // The null listener leaves only the AlertDialog default, which dismisses the dialog on
        // click.
        dialogBuilder.setPositiveButton(R.string.i18n_dongle_intro_button_ok, null);

        return dialogBuilder.create();
    }
}

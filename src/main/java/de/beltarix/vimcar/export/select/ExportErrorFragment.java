/*
 * Shows a modal error whose title and message are string resource ids. The static show method
 * stores both ids in the fragment arguments, and onCreateDialog reads them back to fill a custom
 * layout inside an AlertDialog that has one button, which only dismisses it. Because the ids
 * travel in the arguments and not in fields, they are still there when the system recreates the
 * fragment.
 */
package de.beltarix.vimcar.export.select;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.util.FindViewUtil;

public class ExportErrorFragment extends DialogFragment {

    private static final String TITLE_EXTRA_KEY = "title_extra_key";
    private static final String MESSAGE_EXTRA_KEY = "message_extra_key";

    /**
     * Both ids go through TextView.setText(int), which resolves them as string resources, so each
     * must name an existing string or building the dialog fails.
     */
    public static void show(FragmentManager fragmentManager, int titleResId, int messageResId) {
        ExportErrorFragment dialogFragment = new ExportErrorFragment();
        Bundle extras = new Bundle();
        extras.putInt(TITLE_EXTRA_KEY, titleResId);
        extras.putInt(MESSAGE_EXTRA_KEY, messageResId);
        dialogFragment.setArguments(extras);
        dialogFragment.show(fragmentManager, "export-error");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // The root is null because the builder attaches the view to the dialog itself.
        final View view = layoutInflater.inflate(R.layout.fragment_export_dialog_error, null, false);
        TextView textViewTitle = FindViewUtil.findById(view, R.id.textTitle);
        TextView textViewMessage = FindViewUtil.findById(view, R.id.textMessage);
        textViewTitle.setText(getArguments().getInt(TITLE_EXTRA_KEY));
        textViewMessage.setText(getArguments().getInt(MESSAGE_EXTRA_KEY));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // The listener is null, so a tap only closes the dialog and nothing else happens.
        builder.setNegativeButton(R.string.i18n_dongle_intro_button_ok, null);
        builder.setCancelable(true);

        return builder.create();
    }
}

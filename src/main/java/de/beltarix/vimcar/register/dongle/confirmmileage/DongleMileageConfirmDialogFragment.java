/*
 * Shows a modal AlertDialog that repeats a mileage for confirmation and forwards its OK and Cancel
 * presses to listeners supplied by the caller. show stores the listeners on the new instance and
 * puts the mileage and description flag in the arguments. onCreateDialog builds the dialog from
 * those, and getDialogView turns the mileage into a grouped number for the text field. Cancelling
 * by back press or outside touch goes through onCancel, which calls the same negative listener.
 */
package de.beltarix.vimcar.register.dongle.confirmmileage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.register.dongle.mileage.DecimalFormatFactory;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.Longs;

import java.text.DecimalFormat;

public class DongleMileageConfirmDialogFragment extends DialogFragment
{
    private static final String MILEAGE_KEY = "mileage_key";
    private static final String SHOW_DESCRIPTION_KEY = "show_description_key";

    /**
     * Listeners are plain fields, not arguments, so they are lost when the system recreates the
     * fragment; every use is guarded by a null check for that case and for callers that pass null.
     */
    private DialogInterface.OnClickListener onPositiveButtonClickListener;
    private DialogInterface.OnClickListener onNegativeButtonClickListener;

    /**
     * Show the dialog to confirm the mileage of the car.
     *
     * @param fragmentManager               FragmentManager
     * @param onPositiveButtonClickListener OnClickListener for "OK" button
     * @param onNegativeButtonClickListener OnClickListener for "Cancel" button
     * @param mileage                       Initial value for the text field
     */
    public static void show(FragmentManager fragmentManager,
                            DialogInterface.OnClickListener onPositiveButtonClickListener,
                            DialogInterface.OnClickListener onNegativeButtonClickListener,
                            String mileage)
    {
        // Defaults to showing the description text.
        show(fragmentManager, onPositiveButtonClickListener, onNegativeButtonClickListener, mileage, true);
    }

    public static void show(FragmentManager fragmentManager,
                                   DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   String mileage,
                                   boolean showDescription)
    {
        DongleMileageConfirmDialogFragment dialogFragment = new DongleMileageConfirmDialogFragment();
        // The listeners are set before show, so they are present when onCreateDialog runs.
        dialogFragment.onPositiveButtonClickListener = onPositiveButtonClickListener;
        dialogFragment.onNegativeButtonClickListener = onNegativeButtonClickListener;
        Bundle args = new Bundle();
        // The mileage is passed as given; parsing and formatting wait until the view is built.
        args.putString(MILEAGE_KEY, mileage);
        args.putBoolean(SHOW_DESCRIPTION_KEY, showDescription);
        dialogFragment.setArguments(args);
        dialogFragment.show(fragmentManager, "mileage");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        View dialogView = getDialogView();

        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton(R.string.i18n_dongle_mileage_dialog_button_ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (onPositiveButtonClickListener != null)
                {
                    onPositiveButtonClickListener.onClick(dialog, which);
                }
            }
        });

        dialogBuilder.setNegativeButton(R.string.i18n_dongle_mileage_dialog_button_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (onNegativeButtonClickListener != null)
                {
                    onNegativeButtonClickListener.onClick(dialog, which);
                }
            }
        });

        AlertDialog dialog = dialogBuilder.create();

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        if (onNegativeButtonClickListener != null)
        {
            // The negative listener gets a null dialog and button 0 here, so a listener shared
            // with the Cancel button must cope with both forms.
            onNegativeButtonClickListener.onClick(null, 0);
        }
    }

    private View getDialogView()
    {
        // A null parent is used because the AlertDialog supplies the container when setView
        // attaches the view.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dongle_dialog_mileage, null, false);
        EditText mileageView = (EditText) FindViewUtil.findById(dialogView, R.id.editMileage);
        TextView descriptionText = (TextView) FindViewUtil.findById(dialogView, R.id.textMileageDescription);

        String mileage = getArguments().getString(MILEAGE_KEY);

        // The text is filtered, parsed to a long and formatted with grouping, so a stored 12345
        // appears with a group separator whose exact form is set by DecimalFormatFactory.
        String numericMileage = StringUtils.filterNumeric(mileage);
        long mileageValue = Longs.fromStringOrZero(numericMileage);
        DecimalFormat decimalFormat = DecimalFormatFactory.createGroupingFormat();
        String mileageFormatted = decimalFormat.format(mileageValue);

        mileageView.setText(mileageFormatted);

        // A missing flag counts as true, so the description is hidden only when a caller passed
        // false.
        if (!getArguments().getBoolean(DongleMileageConfirmDialogFragment.SHOW_DESCRIPTION_KEY, true))
        {
            descriptionText.setVisibility(View.GONE);
        }

        return dialogView;
    }
}

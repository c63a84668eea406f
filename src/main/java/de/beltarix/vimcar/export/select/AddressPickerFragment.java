/*
 * Dialog for entering an address in four text fields: street, postal code, city and country. The
 * static show method creates the fragment, sets its listener and model, and displays it.
 * onCreateDialog builds an AlertDialog around the inflated form and asks for the soft keyboard to
 * be visible. Pressing Done in the city field, or tapping save, copies every field into the
 * EditAddressModel, passes the resulting Address to the listener and closes the dialog. The
 * Address is also stored in the model, so show is the only complete way to open the dialog.
 */
package de.beltarix.vimcar.export.select;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.address.edit.EditAddressModel;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.utils.AddressBuilder;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.util.FindViewUtil;

public class AddressPickerFragment extends DialogFragment {

    private EditAddressModel model;
    private EditText streetView;
    private EditText codeView;
    private EditText cityView;
    private EditText countryView;
    private OnAddressSetListener onAddressSetListener;

    public interface OnAddressSetListener {
        void onAddressSet(Address address);
    }

    /**
     * A null taxAddress is replaced by an empty address from AddressBuilder, so the form always
     * has a model to read from.
     */
    public static void show(final FragmentManager fragmentManager,
                            final OnAddressSetListener onAddressSetListener,
                            final Address taxAddress) {
        AddressPickerFragment fragment = new AddressPickerFragment();
        fragment.setOnAddressSetListener(onAddressSetListener);
        fragment.initModel(taxAddress == null ? new AddressBuilder().build() : taxAddress);
        fragment.show(fragmentManager, "pick-address-fragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the framework (rotation, restore) without show(): model and listener are
        // gone, so the dialog closes instead of opening.
        if (model == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder =new AlertDialog.Builder(getActivity());
        View dialogView = getDialogView();
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        AlertDialog dialog = dialogBuilder.create();
        // SOFT_INPUT_STATE_VISIBLE makes the keyboard open together with the dialog, so typing can
        // start right away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    private View getDialogView() {
        // Inflated without a parent because the AlertDialog becomes its host through setView.
        View dialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_export_dialog_tax_address, null, false);
        // The fields are kept in members because manipulateAndDismiss reads them back when the
        // user confirms.
        streetView = FindViewUtil.findById(dialogView, R.id.editAddressStreet);
        codeView = FindViewUtil.findById(dialogView, R.id.editAddressCode);
        cityView = FindViewUtil.findById(dialogView, R.id.editAddressCity);
        countryView = FindViewUtil.findById(dialogView, R.id.editAddressCountry);
        Button saveButton = FindViewUtil.findById(dialogView, R.id.buttonSave);

        // The one street field shows the street and its number together.
        streetView.setText(StringUtils.trim(model.getStreetName() + " " + model.getStreetNameNumber()));
        codeView.setText(model.getCode());
        cityView.setText(model.getCity());
        countryView.setText(model.getCountry());

        // Done on the city field confirms the form like the save button. Any other IME action
        // returns false, so it keeps its default handling.
        cityView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    manipulateAndDismiss();
                    return true;
                }
                return false;
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                manipulateAndDismiss();
            }
        });
        return dialogView;
    }

    private void manipulateAndDismiss() {
        // The whole street text goes into streetName and the number is cleared, because the single
        // field holds both. For example, street "Main" and number "5" show as "Main 5" and are
        // saved as street "Main 5" with an empty number. A null getText is stored as null.
        model.setStreetName(streetView.getText() == null ? null : streetView.getText().toString());
        model.setStreetNameNumber("");
        model.setCode(codeView.getText() == null ? null : codeView.getText().toString());
        model.setCity(cityView.getText() == null ? null : cityView.getText().toString());
        model.setCountry(countryView.getText() == null ? null : countryView.getText().toString());

        // The listener is called only after all four fields are in the model, so getAddress
        // reflects every edit; dismiss follows the callback.
        onAddressSetListener.onAddressSet(model.getAddress());
        dismiss();
    }

    public void setOnAddressSetListener(final OnAddressSetListener onAddressSetListener) {
        this.onAddressSetListener = onAddressSetListener;
    }

    public void initModel(Address address) {
        model = new EditAddressModel(address);
    }

}

/*
 * Asks the user to confirm deleting a contact. The positive button posts an OnDeleteConfirmedEvent
 * on the event bus instead of calling back into its host, and the negative button only dismisses.
 * The bus is fetched in onAttach, which runs before onCreateDialog, so it is set by the time a
 * button can be clicked.
 */
package de.beltarix.vimcar.contactsreasons.contact.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.di.DI;

public class ConfirmDeleteDialogFragment extends DialogFragment {

    private Bus bus;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bus = DI.from(activity).bus();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.i18n_contacts_label_confirm_delete)
                .setPositiveButton(R.string.i18n_contacts_label_yes_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // This dialog deletes nothing itself; a bus subscriber such as the edit
                        // activity's onDeleteConfirmed does the work.
                        bus.post(new OnDeleteConfirmedEvent());
                    }
                }).setNegativeButton(R.string.i18n_contacts_label_no_delete, null);

        return builder.create();
    }
}

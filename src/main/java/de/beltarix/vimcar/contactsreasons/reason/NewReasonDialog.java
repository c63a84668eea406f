/*
 * Shows a dialog with a name field and its own submit button for creating a new reason. On submit,
 * the name is validated and passed to newReason, which sends it through the inherited dataManager
 * and waits for the server call to end. Only after that wait is the dialog dismissed. An
 * OnReasonUpdatedEvent is then posted on the inherited bus so subscribers can reload.
 */
package de.beltarix.vimcar.contactsreasons.reason;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.BeltarixDialogFragment;
import de.beltarix.vimcar.model.Reason;
import de.beltarix.vimcar.model.validators.VimcarStringValidator;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.Toasts;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class NewReasonDialog extends BeltarixDialogFragment {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.view_new_reason, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.i18n_reasons_label_new_reason);
        // The submit button is part of the inflated layout, not an AlertDialog button, so the
        // dialog stays open on invalid input and has to be dismissed explicitly below.
        FindViewUtil.findById(view, R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView edit = FindViewUtil.findById(view, R.id.edit_name);
                final String name = edit.getText().toString();
                // An invalid name keeps the dialog open and only shows a toast;
                // VimcarStringValidator decides what counts as valid.
                if (!VimcarStringValidator.isValid(name)) {
                    Toasts.showLong(getActivity(), R.string.i18n_validator_not_empty);
                    return;
                }

                newReason(name);
                dismiss();
            }
        });
        builder.setView(view);
        return builder.create();
    }


    private void newReason(final String reasonText) {
        final Reason newReason = new Reason(reasonText);
        // Both callbacks count this latch down from one, so either server outcome releases the
        // await below.
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        dataManager.createReason(newReason, new AsyncServerResponseHandler<Reason>() {
            @Override
            public void onSuccess(Reason reason) {
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(Reason reason, ServerError throwable) {
                Timber.e(throwable, "Failed to create reason");
                countDownLatch.countDown();
            }
        });

        try {
            // Returns when a callback fires or after 45 seconds, whichever comes first. The result
            // is not checked, so a timeout or interruption goes on to the event post like a
            // finished call.
            countDownLatch.await(45, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Timber.e(e, "Failed to wait for reason created");
        }

        // Posted on every path, failure included, so a subscriber such as the list fragment
        // refreshes either way.
        bus.post(new ReasonEvents.OnReasonUpdatedEvent());
    }
}

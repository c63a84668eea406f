/*
 * Shows a trip's business details in a TextView as one comma-separated line built from the view
 * model's contact name, contact company, reason and comment. Updates go only toward the view,
 * since writeModel does nothing and edits in the TextView never reach the model.
 */
package de.beltarix.vimcar.trip.detail.bindings;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.TextView;

import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.trip.TripViewModel;

import java.util.ArrayList;

public class BusinessLabelBinding extends Binding<TextView> {

    private final TripViewModel tripViewModel;

    public BusinessLabelBinding(FragmentActivity context, TextView view, Object model,
            String fieldName) {
        super(context, view, model, fieldName);
        // The model must be a TripViewModel, and any other object fails here with a
        // ClassCastException when the binding is built.
        this.tripViewModel = (TripViewModel) model;
    }

    @Override
    public void writeView() {
        String label = prepareLabel();
        view.setText(label);
    }

    private String prepareLabel() {
        ArrayList<String> strings = new ArrayList<>();
        String contactName = tripViewModel.getContactName();
        if (!StringUtils.isEmpty(contactName)) {
            strings.add(contactName);
        }
        String contactCompany = tripViewModel.getContactCompany();
        if (!StringUtils.isEmpty(contactCompany)) {
            strings.add(contactCompany);
        }
        String reason = tripViewModel.getReason();
        if (!StringUtils.isEmpty(reason)) {
            strings.add(reason);
        }
        String comment = tripViewModel.getComment();
        if (!StringUtils.isEmpty(comment)) {
            strings.add(comment);
        }
        // Empty parts are skipped, so no stray separators appear: name "Ann", no company, reason
        // "Visit" and no comment give "Ann, Visit", and if all four are empty the label is the
        // empty string.
        return TextUtils.join(", ", strings);


    }

    @Override
    public void writeModel() {
    }
}

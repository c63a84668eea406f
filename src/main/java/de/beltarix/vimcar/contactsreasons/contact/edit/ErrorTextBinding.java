package de.beltarix.vimcar.contactsreasons.contact.edit;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.mvvm.binding.validators.ValidationUtil;
import de.beltarix.vimcar.mvvm.binding.validators.Validator;

/**
 * Customized {@link Binding} class providing functions to show/hide error field text.
 */
public class ErrorTextBinding extends Binding<TextView> {

    private Validator validator;

    public ErrorTextBinding(FragmentActivity context, TextView view,
            Object model, String modelProperty) {
        super(context, view, model, modelProperty);
        // The validator is built from the model's getter for the bound property. If it is null,
        // the error text always stays hidden.
        validator = ValidationUtil.createValidator(model, getter);
    }

    @Override
    public void writeModel() {

    }

    @Override
    public void writeView() {
        // Shown only while the validator reports the model invalid.
        if (validator != null) {
            // let's validate
            if (!validator.isValid(model)) {
                // yes: show error text
                view.setVisibility(View.VISIBLE);
            } else {
                // no: hide error text
                view.setVisibility(View.GONE);
            }
        } else {
            // no: hide error text
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Re-evaluates visibility whenever ViewHandler.validate runs.
     */
    @Override
    public void validate() {
        // update view after validation on model
        writeView();
    }
}

/*
 * Connects a SegmentedEditText to a string property of the model. writeView pushes the model value
 * into the segments, writeModel stores the joined segment text, and validate shows a short toast
 * with the validator's message when the model fails its check.
 */
package de.beltarix.vimcar.o2login.onboarding.activationcode;

import android.support.v4.app.FragmentActivity;

import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.mvvm.binding.validators.ValidationUtil;
import de.beltarix.vimcar.mvvm.binding.validators.Validator;
import de.beltarix.vimcar.util.Toasts;

public class SegmentedEditTextBinding extends Binding<SegmentedEditText> {

    protected Validator validator;

    public SegmentedEditTextBinding(final FragmentActivity context, final SegmentedEditText view, final Object model, final String fieldName) {
        super(context, view, model, fieldName);

        // Built from the model and the inherited getter; validate tolerates a null validator by
        // skipping the check.
        validator = ValidationUtil.createValidator(model, getter);
    }

    @Override
    public void writeView() {
        final Object value = get();
        // A null model value leaves the segments unchanged instead of clearing them.
        if(value!=null) {
            view.setText(value.toString());
        }
    }

    @Override
    public void writeModel() {
        set(view.getText());
    }

    @Override
    public void validate() {
        if (validator != null && !validator.isValid(model)) {
            Toasts.showShort(context, validator.getMessageResourceId());
        }
    }

    private String getValidatorMessage() {
        return context.getString(validator.getMessageResourceId());
    }
}

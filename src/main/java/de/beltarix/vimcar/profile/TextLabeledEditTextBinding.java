/*
 * Binds a TextLabeledEditText to one model property: writeView copies the property's string form
 * into the field, writeModel stores the typed text back and clears any error mark, and validate
 * shows a localized message when the model's validator rejects it.
 */
package de.beltarix.vimcar.profile;

import android.support.v4.app.FragmentActivity;

import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.mvvm.binding.validators.ValidationUtil;
import de.beltarix.vimcar.mvvm.binding.validators.Validator;
import de.beltarix.vimcar.widgets.TextLabeledEditText;

public class TextLabeledEditTextBinding extends Binding<TextLabeledEditText> {

    protected Validator validator;

    public TextLabeledEditTextBinding(FragmentActivity context, TextLabeledEditText view, Object model, String property) {
        super(context, view, model, property);
        // The validator is built once from the model and the property getter; when it is null,
        // validate does nothing.
        validator = ValidationUtil.createValidator(model, getter);
    }

    @Override
    public void writeView() {
        Object value = get();
        if (value != null) {
            // A null property leaves the previous text in the field rather than clearing it.
            view.setText(value.toString());
        }
    }

    @Override
    public void writeModel() {
        set(view.getText());
        view.setError(null);
    }

    @Override
    public void validate() {
        if (validator != null) {
            // lets see what value is currently bound by the model attribute
            view.setError(validator.isValid(model) ? null : getValidatorMessage());
        }
    }

    private String getValidatorMessage() {
        return context.getString(validator.getMessageResourceId());
    }
}

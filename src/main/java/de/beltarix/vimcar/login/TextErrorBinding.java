package de.beltarix.vimcar.login;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import de.beltarix.vimcar.mvvm.binding.common.EditTextBinding;

/**
 * Changes the background of a view according to the validity of the value
 */
public class TextErrorBinding extends EditTextBinding {

    public TextErrorBinding(FragmentActivity context, EditText view, Object model, String fieldName) {
        super(context, view, model, fieldName);
    }

    @Override
    public void validate() {
        super.validate();
        // Without a validator the background is left unchanged. Level 0 is for valid input and 1
        // for invalid; the background drawable chooses its look by level.
        if (validator != null) {
            view.getBackground().setLevel(validator.isValid(model) ? 0 : 1);
        }
    }
}

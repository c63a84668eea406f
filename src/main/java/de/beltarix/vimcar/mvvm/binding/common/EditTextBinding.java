/*
 * Binds an EditText to a model field in both directions with optional validation: writeModel
 * stores the text and clears any shown error, and validate later sets or clears that error using a
 * validator built for the field's getter.
 */
package de.beltarix.vimcar.mvvm.binding.common;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.mvvm.binding.validators.ValidationUtil;
import de.beltarix.vimcar.mvvm.binding.validators.Validator;

public class EditTextBinding extends Binding<EditText> {
  protected Validator validator;

  public EditTextBinding(FragmentActivity context, EditText view, Object model, String fieldName) {
    super(context, view, model, fieldName);
    // getter comes from Binding; validate skips the check when no validator is created.
    validator = ValidationUtil.createValidator(model, getter);
  }

  @Override
  public void writeView() {
    final Object value = get();
    if(value != null) {
      final String valueString = value.toString();
      view.setText(valueString);
      // Places the caret after the new text, e.g. index 3 for "abc".
      view.setSelection(valueString.length());
    }
  }

  @Override
  public void writeModel() {
    set(view.getText().toString());
    view.setError(null); //reset validation errors
  }

  @Override
  public void validate() {
    if(validator != null) {
      // The validator checks the model, not the view text, so edits count only after writeModel
      // has copied them in.
      view.setError(validator.isValid(model) ? null : getValidatorMessage());
    }
  }

  private String getValidatorMessage() {
    return context.getString(validator.getMessageResourceId());
  }
}

/*
 * Shows any model field in a TextView through its toString(), from model to view only.
 */
package de.beltarix.vimcar.mvvm.binding.common;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import de.beltarix.vimcar.mvvm.binding.Binding;

public class TextLabelBinding extends Binding<TextView> {

  public TextLabelBinding(FragmentActivity context, TextView view, Object model, String fieldName) {
    super(context, view, model, fieldName);
  }

  @Override
  public void writeView() {
    final Object value = get();
    // A null field keeps the previous text instead of clearing it.
    if(value != null) {
      view.setText(value.toString());
    }
  }

  @Override
  public void writeModel() {

  }

  @Override
  public void validate() {
    super.validate();
  }
}

/*
 * Drives a view's enabled state from a Boolean model field and reads it back into the model.
 */
package de.beltarix.vimcar.mvvm.binding.common;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.beltarix.vimcar.mvvm.binding.Binding;

public class EnabledBinding extends Binding<View> {
  public EnabledBinding(FragmentActivity context, View view, Object model, String fieldName) {
    super(context, view, model, fieldName);
  }

  @Override
  public void writeView() {
    final Object value = get();
    // Null counts as false and disables the view; a non-Boolean value fails the cast.
    if(value != null && (Boolean)value) {
      view.setEnabled(true);
    }
    else {
      view.setEnabled(false);
    }
  }

  @Override
  public void writeModel() {
    set(view.isEnabled());
  }
}

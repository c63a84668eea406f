/*
 * Keeps a CheckBox and a Boolean model field in step in both directions.
 */
package de.beltarix.vimcar.mvvm.binding.common;

import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import de.beltarix.vimcar.mvvm.binding.Binding;

public class CheckableBinding extends Binding<CheckBox> {
  public CheckableBinding(FragmentActivity context, CheckBox view, Object model, String fieldName) {
    super(context, view, model, fieldName);
  }

  @Override
  public void writeView() {
    final Object value = get();
    // A null field keeps the current checked state, and a non-Boolean value fails the cast.
    if (value != null) {
      view.setChecked((Boolean) value);
    }
  }

  /**
   * The checked state is autoboxed to a Boolean before it is stored.
   */
  @Override
  public void writeModel() {
    set(view.isChecked());
  }
}

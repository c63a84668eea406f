/*
 * Shows or hides a panel depending on whether a List field of the model has entries.
 */
package de.beltarix.vimcar.mvvm.binding.common;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.beltarix.vimcar.mvvm.binding.Binding;

import java.util.List;

public class ButtonPanelBinding extends Binding<View> {

  public ButtonPanelBinding(FragmentActivity context, View view, Object model, String fieldName) {
    super(context, view, model, fieldName);
  }

  @Override
  public void writeView() {
    final Object value = get();
    // A null or non-List value leaves the current visibility as it is.
    if(value instanceof List<?>) {
      List<?> l = (List<?>)value;
      // INVISIBLE rather than GONE keeps the panel's layout space reserved while it is hidden.
      view.setVisibility(l.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }
  }

  @Override
  public void writeModel() {

  }
}

/*
 * Maps a Boolean model field to a view's visibility and back.
 */
package de.beltarix.vimcar.mvvm.binding.common;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.beltarix.vimcar.mvvm.binding.Binding;

public class VisibilityBinding extends Binding<View> {
  public VisibilityBinding(FragmentActivity context, View view, Object model, String fieldName) {
    super(context, view, model, fieldName);
  }

  @Override
  public void writeView() {
    final Object value = get();
    // Null or false hides the view with GONE, which also removes it from layout.
    if(value != null && (Boolean)value) {
      view.setVisibility(View.VISIBLE);
    }
    else {
      view.setVisibility(View.GONE);
    }
  }

  @Override
  public void writeModel() {
    // INVISIBLE and GONE both read back as false, so only VISIBLE stores true.
    if(view.getVisibility() == View.VISIBLE) {
      set(true);
    }
    else {
      set(false);
    }
  }
}

/*
 * Base for layout-backed views: createView inflates layoutId and appends it to the parent, and
 * subclasses build bindings for a field and model; view stays null until createView has run.
 */
package de.beltarix.vimcar.mvvm.binding.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.beltarix.vimcar.mvvm.binding.Binding;

import java.lang.reflect.Field;
import java.util.List;

public abstract class GenericXmlView {
  protected final int layoutId;
  protected View view;

  protected GenericXmlView(int layoutId) {
    this.layoutId = layoutId;
  }

  public void createView(ViewGroup parent, Field field) {
    final LayoutInflater infalter = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with a null root drops the layout root's own layout parameters, so addView gives
    // it the parent's default ones.
    view = infalter.inflate(layoutId, null);
    parent.addView(view);
  }

  public abstract List<Binding> createBindings(Field field, Object model);
}

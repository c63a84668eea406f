/*
 * One-way binding that writes a model property's string form into a ListItemView's sub-header. The
 * view never writes back to the model, and a null value leaves the sub-header unchanged.
 */
package de.beltarix.vimcar.profile;

import android.support.v4.app.FragmentActivity;

import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.widgets.ListItemView;

public class ListItemBinding extends Binding<ListItemView> {

    public ListItemBinding(final FragmentActivity context, final ListItemView view, final Object model, final String fieldName) {
        super(context, view, model, fieldName);
    }

    @Override
    public void writeView() {
        final Object value = get();
        if(value!=null) {
            view.setSubHeaderText(value.toString());
        }
    }

    @Override
    public void writeModel() {
        // nothing to do here
    }

}

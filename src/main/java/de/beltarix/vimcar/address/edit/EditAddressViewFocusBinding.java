package de.beltarix.vimcar.address.edit;

import android.support.v4.app.FragmentActivity;

import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.Binding;

/**
 * Binding used only for focus. It reads no view property and writes nothing back to the model.
 */
public class EditAddressViewFocusBinding extends Binding<EditAddressView> {

    private final EditAddressModel editAddressModel;

    /**
     * Creates a new binding.
     *
     * @param activity       The activity
     * @param view           The view of the binding
     * @param model          The data model of the binding
     * @param viewProperty   The name of the view property
     */
    public EditAddressViewFocusBinding(final FragmentActivity activity,
                                       final EditAddressView view,
                                       final Object model,
                                       final String viewProperty) {
        super(activity, view, model, viewProperty);
        // The model must be an EditAddressModel. Any other type fails here with a
        // ClassCastException.
        this.editAddressModel = (EditAddressModel) model;
    }

    /**
     * Focuses the first empty field of the model, or the street field if none is empty.
     */
    @Override
    public void writeView() {
        // Checks run in form order, top to bottom.
        if(StringUtils.isEmpty(editAddressModel.getStreetName())){
            view.getEditAddressStreet().requestFocus();
        } else if(StringUtils.isEmpty(editAddressModel.getStreetNameNumber())){
            view.getEditAddressStreetNumber().requestFocus();
        } else if(StringUtils.isEmpty(editAddressModel.getCode())){
            view.getEditAddressCode().requestFocus();
        } else if(StringUtils.isEmpty(editAddressModel.getCity())){
            view.getEditAddressCity().requestFocus();
        } else if(StringUtils.isEmpty(editAddressModel.getCountry())){
            view.getEditAddressCountry().requestFocus();
        } else {
            view.getEditAddressStreet().requestFocus();
        }
    }

    /**
     * Focus carries no model data, so there is nothing to copy back.
     */
    @Override
    public void writeModel() {
    }
}

/*
 * Shows a car in a list row from a ProfileViewModel: the bound property's value only decides
 * whether anything is written, while the header and subheader texts come from the ViewModel's car
 * name and odometer value. Nothing flows back to the model.
 */
package de.beltarix.vimcar.profile.car;

import android.support.v4.app.FragmentActivity;

import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.profile.ProfileViewModel;
import de.beltarix.vimcar.widgets.ListItemView;

public class CarListItemBinding extends Binding<ListItemView> {
    private final ProfileViewModel profileViewModel;

    public CarListItemBinding(FragmentActivity context, ListItemView view, Object model, String property) {
        super(context, view, model, property);
        // A null model also fails this test and then throws NullPointerException from
        // model.getClass() instead of the IllegalArgumentException.
        if (model instanceof ProfileViewModel) {
            profileViewModel = (ProfileViewModel) model;
        } else {
            throw new IllegalArgumentException("This binding works with ProfileViewModel, but was: "+ model.getClass().getName());
        }

    }

    @Override
    public void writeView() {
        Object value = get();
        if (value != null) {
            String text = profileViewModel.getCarName();
            view.setHeaderText(text);

            text = profileViewModel.getCarOdometerValue();
            view.setSubHeaderText(text);
        }
    }

    @Override
    public void writeModel() {
        // cars are only displayed, no updates necessary
    }

}

/*
 * Inflates the profile layout and marks its widgets with @Bind so a ViewHandler can fill them from
 * ProfileViewModel. The list items get the car, name and address texts, and the two delete buttons
 * get their visibility. The delete buttons post DeletePrivateAddressClicked or
 * DeleteBusinessAddressClicked on the bus, where ProfileActivity handles them. Apart from these
 * widget references the view holds no state.
 */
package de.beltarix.vimcar.profile;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.VisibilityBinding;
import de.beltarix.vimcar.profile.car.CarListItemBinding;
import de.beltarix.vimcar.profile.events.DeleteBusinessAddressClicked;
import de.beltarix.vimcar.profile.events.DeletePrivateAddressClicked;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.widgets.ListItemView;

public class ProfileView extends LinearLayout {

    @Bind(bindingClass = CarListItemBinding.class)
    private ListItemView carView;
    /**
     * Property names line up with ProfileViewModel getters: "name" with getName, and
     * "privateAddressString" with getPrivateAddressString.
     */
    @Bind(bindingClass = ListItemBinding.class, property = "name")
    private ListItemView nameView;
    @Bind(bindingClass = ListItemBinding.class, property = "privateAddressString")
    private ListItemView privateAddressView;
    @Bind(bindingClass = ListItemBinding.class, property = "businessAddressString")
    private ListItemView businessAddressView;
    /**
     * VisibilityBinding reads deletePrivateAddressButtonVisible, so the button shows only while a
     * private address exists.
     */
    @Bind(bindingClass = VisibilityBinding.class, property = "deletePrivateAddressButtonVisible")
    private ImageButton deletePrivateAddressButton;
    @Bind(bindingClass = VisibilityBinding.class, property = "deleteBusinessAddressButtonVisible")
    private ImageButton deleteBusinessAddressButton;

    public ProfileView(FragmentActivity context, final Bus bus) {
        super(context);
        inflate(context, R.layout.view_profile, this);

        // All bound fields must be assigned here, because ProfileActivity creates the bindings
        // after this constructor returns.
        carView = (ListItemView) FindViewUtil.findById(this, R.id.itemGarageCar);
        nameView = (ListItemView) FindViewUtil.findById(this, R.id.itemProfileName);
        privateAddressView = (ListItemView) FindViewUtil.findById(this, R.id.itemProfilePrivateAddress);
        businessAddressView = (ListItemView) FindViewUtil.findById(this, R.id.itemProfileBusinessAddress);
        deletePrivateAddressButton = (ImageButton) FindViewUtil.findById(this, R.id.buttonDeletePrivateAddress);
        deleteBusinessAddressButton = (ImageButton) FindViewUtil.findById(this, R.id.buttonDeleteBusinessAddress);

        // A click only posts an event; ProfileActivity clears the address and saves the profile.
        deletePrivateAddressButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new DeletePrivateAddressClicked());
            }
        });

        deleteBusinessAddressButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new DeleteBusinessAddressClicked());
            }
        });
    }
}

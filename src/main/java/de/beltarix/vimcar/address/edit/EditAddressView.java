/*
 * Lays out the address form from a layout resource and exposes its five labeled text fields. The
 * @Bind annotations pair each field with a model property name and TextLabeledEditTextBinding. The
 * getters serve the activity's keyboard handling and the focus binding.
 */
package de.beltarix.vimcar.address.edit;

import android.content.Context;
import android.widget.LinearLayout;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.profile.TextLabeledEditTextBinding;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.widgets.TextLabeledEditText;

public class EditAddressView extends LinearLayout {

    /**
     * Each property name is meant to match a getter of EditAddressModel, so "streetName" here
     * pairs with getStreetName.
     */
    @Bind(bindingClass = TextLabeledEditTextBinding.class, property = "streetName")
    private TextLabeledEditText editAddressStreet;

    @Bind(bindingClass = TextLabeledEditTextBinding.class, property = "StreetNameNumber")
    private TextLabeledEditText editAddressStreetNumber;

    @Bind(bindingClass = TextLabeledEditTextBinding.class, property = "code")
    private TextLabeledEditText editAddressCode;

    @Bind(bindingClass = TextLabeledEditTextBinding.class, property = "city")
    private TextLabeledEditText editAddressCity;

    @Bind(bindingClass = TextLabeledEditTextBinding.class, property = "country")
    private TextLabeledEditText editAddressCountry;

    public EditAddressView(Context context) {
        super(context);

        // The layout is inflated into this LinearLayout itself, so the child lookups below must
        // come after this call.
        inflate(context, R.layout.view_address_edit, this);

        // Fields are filled from the inflated children by id, and each cast requires the layout to
        // use a TextLabeledEditText for that id.
        editAddressStreet = (TextLabeledEditText) FindViewUtil.findById(this, R.id.editAddressStreet);
        editAddressStreetNumber = (TextLabeledEditText) FindViewUtil.findById(this, R.id.editAddressStreetNumber);
        editAddressCode = (TextLabeledEditText) FindViewUtil.findById(this, R.id.editAddressCode);
        editAddressCity = (TextLabeledEditText) FindViewUtil.findById(this, R.id.editAddressCity);
        editAddressCountry = (TextLabeledEditText) FindViewUtil.findById(this, R.id.editAddressCountry);

    }

    public TextLabeledEditText getEditAddressStreet() {
        return editAddressStreet;
    }

    public TextLabeledEditText getEditAddressStreetNumber() {
        return editAddressStreetNumber;
    }

    public TextLabeledEditText getEditAddressCode() {
        return editAddressCode;
    }

    public TextLabeledEditText getEditAddressCity() {
        return editAddressCity;
    }

    public TextLabeledEditText getEditAddressCountry() {
        return editAddressCountry;
    }

}

/*
 * Inflates the commute edit layout and binds its comment EditText two ways to the model's
 * "comment" property through EditTextBinding.
 */
package de.beltarix.vimcar.trip.editcategory;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.EditTextBinding;
import de.beltarix.vimcar.util.FindViewUtil;

public class EditCommuteTripView extends LinearLayout {

    @Bind(bindingClass = EditTextBinding.class, property = "comment")
    private EditText reasonEdit;

    public EditCommuteTripView(FragmentActivity context) {
        super(context);
        inflate(context, R.layout.view_trip_commute_edit, this);
        reasonEdit = (EditText) FindViewUtil.findById(this, R.id.edit_trip_comment);
    }
}

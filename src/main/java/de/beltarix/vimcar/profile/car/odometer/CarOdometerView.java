/*
 * Builds the odometer entry layout, made up of a description text, a mileage input and a progress
 * indicator. The two fields marked with Bind let the activity's ViewHandler connect them to the
 * model's showProgress and mileage properties. The host activity calls the resume and pause
 * methods to show and hide the soft keyboard for the mileage field.
 */
package de.beltarix.vimcar.profile.car.odometer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.EditTextBinding;
import de.beltarix.vimcar.mvvm.binding.common.VisibilityBinding;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.InputManager;

public class CarOdometerView extends LinearLayout {

    /**
     * Its visibility follows the model's showProgress property.
     */
    @Bind(bindingClass = VisibilityBinding.class, property = "showProgress")
    private View progressBarView;

    /**
     * Holds the text that the ViewHandler reads into, and writes from, the model's mileage
     * property.
     */
    @Bind(bindingClass = EditTextBinding.class, property = "mileage")
    private EditText mileageView;

    public CarOdometerView(final Context context, final int descriptionStringId) {
        super(context);
        // Inflating into this layout must come before the findById lookups, which search this
        // view's children.
        inflate(context, R.layout.fragment_car_odometer, this);
        progressBarView = FindViewUtil.findById(this, R.id.progressBar);
        mileageView = (EditText) FindViewUtil.findById(this, R.id.editMileage);

        final TextView descriptionTextView = (TextView) FindViewUtil
                .findById(this, R.id.textOdometerDescription);
        // The text is set once here and is not bound to the model.
        descriptionTextView.setText(descriptionStringId);
    }

    public void onFragmentResume(final Activity parentActivity) {
        InputManager.showSoftKeyboard(parentActivity, mileageView);
    }

    public void onFragmentPause(final Activity parentActivity) {
        InputManager.hideSoftKeyboard(parentActivity, mileageView);
    }

    public EditText getMileageView() {
        return mileageView;
    }
}

/*
 * Inflates the mileage layout and binds its edit field to the model's mileage property through
 * EditTextBinding. A NumberTextWatcher is attached so it sees each edit to the field. The
 * fragment's resume and pause hooks show and hide the soft keyboard on that field.
 */
package de.beltarix.vimcar.register.dongle.mileage;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.EditTextBinding;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.InputManager;

public class DongleMileageView extends LinearLayout {

    @Bind(bindingClass = EditTextBinding.class, property = "mileage")
    private EditText mileageView;

    public DongleMileageView(final Context context) {
        super(context);
        inflate(context, R.layout.fragment_dongle_mileage, this);
        mileageView = (EditText) FindViewUtil.findById(this, R.id.editMileage);

        mileageView.addTextChangedListener(new NumberTextWatcher(mileageView));
    }

    public void onFragmentResume(Activity activity) {
        InputManager.showSoftKeyboard(activity, mileageView);
    }

    public void onFragmentPause(Activity activity) {
        InputManager.hideSoftKeyboard(activity, mileageView);
    }
}

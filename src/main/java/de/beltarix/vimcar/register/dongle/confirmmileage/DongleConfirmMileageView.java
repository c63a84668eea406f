/*
 * Builds the confirm-mileage layout and exposes two annotated fields that a ViewHandler binds to
 * the view model's mileage and error properties; the fragment forwards its resume and pause so the
 * soft keyboard follows the screen.
 */
package de.beltarix.vimcar.register.dongle.confirmmileage;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.EditTextBinding;
import de.beltarix.vimcar.mvvm.binding.common.VisibilityBinding;
import de.beltarix.vimcar.register.dongle.mileage.NumberTextWatcher;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.InputManager;

public class DongleConfirmMileageView extends LinearLayout
{
    @Bind(bindingClass=EditTextBinding.class, property="mileage")
    private EditText mileageView;

    @Bind(bindingClass=VisibilityBinding.class, property="error")
    private TextView errorView;

    public DongleConfirmMileageView(Context context)
    {
        super(context);
        inflate(context, R.layout.fragment_dongle_mileage_confirm, this);
        // The fields are assigned here, before the fragment creates its ViewHandler, so the
        // bindings find real views.
        mileageView = (EditText) FindViewUtil.findById(this, R.id.editMileage);
        errorView = (TextView) FindViewUtil.findById(this, R.id.textOdometerError);

        mileageView.addTextChangedListener(new NumberTextWatcher(mileageView));
    }

    public void onFragmentResume(Activity activity)
    {
        // Opens the keyboard on the mileage field each time the screen resumes; onFragmentPause
        // hides it again.
        InputManager.showSoftKeyboard(activity,mileageView);
    }

    public void onFragmentPause(Activity activity)
    {
        InputManager.hideSoftKeyboard(activity,mileageView);
    }
}

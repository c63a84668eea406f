/*
 * Inflates the dongle ID layout and finds its labelled text field. The Bind annotation ties that
 * field to the model's dongleId property through TextLabeledEditTextBinding. The fragment calls
 * the resume and pause hooks to show and hide the soft keyboard on that field.
 */
package de.beltarix.vimcar.register.dongle.imei;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.profile.TextLabeledEditTextBinding;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.InputManager;
import de.beltarix.vimcar.widgets.TextLabeledEditText;

public class DongleImeiView extends LinearLayout {

    @Bind(bindingClass = TextLabeledEditTextBinding.class, property = "dongleId")
    private TextLabeledEditText imeiView;

    public DongleImeiView(final Context context, final Bus bus) {
        super(context);
        inflate(context, R.layout.fragment_dongle_imei, this);
        imeiView = (TextLabeledEditText) FindViewUtil.findById(this, R.id.editImei);
    }

    public void onFragmentResume(Activity activity) {
        InputManager.showSoftKeyboard(activity, imeiView);
    }

    public void onFragmentPause(Activity activity) {
        InputManager.hideSoftKeyboard(activity, imeiView);
    }
}

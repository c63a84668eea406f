/*
 * Lays out the activation-code screen and exposes its SegmentedEditText to the binding layer. The
 * @Bind field ties that widget to the model's activationCode property through
 * SegmentedEditTextBinding. The fragment calls the resume and pause hooks to show and hide the
 * soft keyboard on that field.
 */
package de.beltarix.vimcar.o2login.onboarding.activationcode;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.InputManager;

public class ActivationCodeView extends LinearLayout {

    @Bind(bindingClass = SegmentedEditTextBinding.class, property = "activationCode")
    private SegmentedEditText activationCodeView;

    public ActivationCodeView(Context context, Bus bus) {
        super(context);
        inflate(context, R.layout.fragment_dongle_activation_code, this);

        activationCodeView = (SegmentedEditText) FindViewUtil.findById(this, R.id.editActivationCode);

        TextView missingCodeView = (TextView) FindViewUtil.findById(this, R.id.buttonActivationMissingCode);
        // The missing-code label is built from HTML, and LinkMovementMethod makes the links inside
        // it respond to taps.
        missingCodeView.setText(Html.fromHtml(context.getString(R.string.i18n_dongle_activationcode_button_missingcode)));
        missingCodeView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onFragmentResume(Activity activity) {
        // Keyboard focus is given to the segmented field itself, so typing starts in the code
        // input.
        InputManager.showSoftKeyboard(activity, activationCodeView);
    }

    public void onFragmentPause(Activity activity) {
        InputManager.hideSoftKeyboard(activity, activationCodeView);
    }
}

/*
 * Builds the car registration form by inflating its layout into this LinearLayout and looking up
 * the brand and model spinners, the license plate field and the error label. The @Bind annotations
 * pair each widget with a binding class and a view-model property; the fragment turns them into
 * bindings after construction. Clicking Next only posts an event on the given Otto bus, and the
 * fragment subscribes to it and runs validation. The fragment also forwards resume and pause so
 * the keyboard follows the license plate field.
 */
package de.beltarix.vimcar.register.dongle.car;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.VisibilityBinding;
import de.beltarix.vimcar.profile.TextLabeledEditTextBinding;
import de.beltarix.vimcar.register.dongle.OnNextButtonClickEvent;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.InputManager;
import de.beltarix.vimcar.widgets.TextLabeledEditText;

public class CarSelectionView extends LinearLayout {

    @Bind(bindingClass = BrandSelectionViewBinding.class, property = "brands")
    private Spinner carBrandView;

    @Bind(bindingClass = ModelSelectionViewBinding.class, property = "models")
    private Spinner carModelView;

    @Bind(bindingClass = TextLabeledEditTextBinding.class, property = "licensePlate")
    private TextLabeledEditText licensePlateView;

    @Bind(bindingClass = VisibilityBinding.class, property = "showError")
    private TextView errorView;

    public CarSelectionView(Context context, final Bus bus) {
        super(context);

        inflate(context, R.layout.fragment_dongle_car, this);

        // Widgets are found here, before the fragment creates bindings over these fields.
        carBrandView = FindViewUtil.findById(this, R.id.spinnerCarBrand);
        carModelView = FindViewUtil.findById(this, R.id.spinnerCarModel);
        licensePlateView = FindViewUtil.findById(this, R.id.editLicensePlate);
        errorView = FindViewUtil.findById(this, R.id.textErrorBrandOrModel);

        Button nextButton = FindViewUtil.findById(this, R.id.buttonNext);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new OnNextButtonClickEvent());
            }
        });
    }

    /**
     * Exposed so the fragment can attach selection listeners directly.
     */
    public Spinner getCarBrandView() {
        return carBrandView;
    }

    public Spinner getCarModelView() {
        return carModelView;
    }

    /**
     * Called from the fragment's onResume to open the keyboard on the license plate field;
     * onFragmentPause hides it again.
     */
    public void onFragmentResume(Activity activity) {
        InputManager.showSoftKeyboard(activity, licensePlateView);
    }

    public void onFragmentPause(Activity activity) {
        InputManager.hideSoftKeyboard(activity, licensePlateView);
    }
}

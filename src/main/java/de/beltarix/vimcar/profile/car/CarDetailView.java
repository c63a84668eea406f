/*
 * Inflates the car profile layout and exposes its widgets to the binding framework through @Bind
 * fields, each naming a CarViewModel property such as licensePlate, served by getLicensePlate and
 * setLicensePlate. The view holds no model of its own; the activity's ViewHandler creates the
 * bindings after construction. Its own logic is limited to choosing the label of the id field and
 * turning the odometer button click into a bus event.
 */
package de.beltarix.vimcar.profile.car;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.EnabledBinding;
import de.beltarix.vimcar.mvvm.binding.common.TextLabelBinding;
import de.beltarix.vimcar.mvvm.binding.common.VisibilityBinding;
import de.beltarix.vimcar.profile.TextLabeledEditTextBinding;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.widgets.TextLabeledEditText;

public class CarDetailView extends LinearLayout {

    @Bind(bindingClass = TextLabelBinding.class, property = "carName")
    private TextView textCarName;

    @Bind(bindingClass = TextLabeledEditTextBinding.class, property = "licensePlate")
    private TextLabeledEditText editLicensePlate;

    @Bind(bindingClass = TextLabeledEditTextBinding.class, property = "totalOdometer")
    private TextLabeledEditText editTotalOdometer;

    @Bind(bindingClass = TextLabeledEditTextBinding.class, property = "dongleId")
    private TextLabeledEditText editDongleId;

    /**
     * Enabled state and labelNoInternet's visibility come from opposite getters of the same
     * connection check, so they change together.
     */
    @Bind(bindingClass = EnabledBinding.class, property = "connected")
    private TextView buttonUpdateOdometer;

    @Bind(bindingClass = VisibilityBinding.class, property = "notConnected")
    private TextView labelNoInternet;

    public CarDetailView(Context context, final Bus bus) {
        super(context);
        inflate(context, R.layout.view_profile_car, this);

        textCarName = FindViewUtil.findById(this, R.id.textCarName);
        editLicensePlate = FindViewUtil.findById(this, R.id.editLicensePlate);
        editTotalOdometer = FindViewUtil.findById(this, R.id.editTotalOdometer);
        editDongleId = FindViewUtil.findById(this, R.id.editDongleId);
        buttonUpdateOdometer = FindViewUtil.findById(this, R.id.buttonUpdateOdometer);
        labelNoInternet = FindViewUtil.findById(this, R.id.labelNoInternet);

        // Only the label depends on FeatureConfig.O2; the value shown is switched in
        // CarViewModel.getDongleId.
        if (FeatureConfig.O2) {
            editDongleId.setLabel(R.string.i18n_profile_car_label_account_id);
        } else {
            editDongleId.setLabel(R.string.i18n_profile_car_label_dongle_id);
        }

        buttonUpdateOdometer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bus parameter is final so this anonymous listener can capture it; the view
                // knows no activity and leaves opening the odometer screen to a subscriber such as
                // CarDetailActivity.
                bus.post(new UpdateOdometerClickedEvent());
            }
        });
    }
}

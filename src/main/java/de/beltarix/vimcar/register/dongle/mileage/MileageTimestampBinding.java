/*
 * Binding that fills a TextView with a caption holding the current time as HH:mm:ss, in the zone
 * from LocaleFactory. It only writes to the view; writeModel leaves the model untouched.
 */
package de.beltarix.vimcar.register.dongle.mileage;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.model.utils.LocaleFactory;
import de.beltarix.vimcar.mvvm.binding.Binding;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MileageTimestampBinding extends Binding<TextView> {

    private final DateTimeFormatter timePattern = DateTimeFormat.forPattern("HH:mm:ss")
            .withZone(LocaleFactory.getDateTimeZone());

    public MileageTimestampBinding(FragmentActivity context, TextView view, Object model, String fieldName) {
        super(context, view, model, fieldName);
    }

    @Override
    public void writeView() {
        // The time is taken at each writeView call, so the caption shows when the view was last
        // refreshed, for example "14:05:09".
        String timestamp = DateTime.now().toString(timePattern);
        view.setText(context.getString(R.string.i18n_dongle_mileage_label_caption, timestamp));
    }

    @Override
    public void writeModel() {

    }
}

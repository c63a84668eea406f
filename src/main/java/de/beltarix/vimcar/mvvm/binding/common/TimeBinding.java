/*
 * Formats a DateTime model field as a 24-hour clock time in the configured zone, and shows the
 * localized unknown label for any other value.
 */
package de.beltarix.vimcar.mvvm.binding.common;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.model.utils.LocaleFactory;
import de.beltarix.vimcar.mvvm.binding.Binding;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeBinding extends Binding<TextView> {
  /**
   * HH:mm is zero-padded 24-hour time, so an instant at 9:05 pm in the configured zone shows as
   * "21:05" and at 9:05 am as "09:05"; the pattern has no text fields, so no locale is set.
   */
  private final DateTimeFormatter dateTimeFormatter =
      DateTimeFormat.forPattern("HH:mm").withZone(LocaleFactory.getDateTimeZone());

  public TimeBinding(FragmentActivity context, TextView view, Object model, String fieldName) {
    super(context, view, model, fieldName);
  }

  @Override
  public void writeView() {
    final Object value = get();
    // Null and non-DateTime values show the unknown label.
    if (value instanceof DateTime) {
      final DateTime dateTime = (DateTime) value;
      view.setText(dateTime.toString(dateTimeFormatter));
    } else {
      view.setText(context.getString(R.string.i18n_unknown));
    }
  }

  @Override
  public void writeModel() {

  }
}

/*
 * Formats a DateTime model field into a TextView in the app's time zone and locale; subclasses can
 * pass their own pattern through the protected constructor.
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

public class DateBinding extends Binding<TextView> {
  /**
   * Built once per binding and reused by every writeView call, which Joda's immutable formatters
   * allow.
   */
  private final DateTimeFormatter dateTimeFormatter;

  public DateBinding(FragmentActivity context, TextView view, Object model, String fieldName) {
    // Default pattern gives day of month, full month name and full weekday, e.g. "3 March, Monday"
    // in an English locale.
    this(context, view, model, fieldName, "d MMMMM, EEEEE");
  }

  protected DateBinding(FragmentActivity context, TextView view, Object model, String fieldName,
                     String dateFormatPattern) {
    super(context, view, model, fieldName);
    // The zone is applied before printing, so an instant at 23:30 UTC shows as the next day when
    // the configured zone is ahead of UTC.
    dateTimeFormatter = DateTimeFormat.forPattern(dateFormatPattern)
        .withZone(LocaleFactory.getDateTimeZone())
        .withLocale(LocaleFactory.getLocale());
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

/*
 * Displays a Joda DateTime field as day, month and weekday text passed through
 * StringUtils.uppercase, and shows the localized unknown label for any other value.
 */
package de.beltarix.vimcar.mvvm.binding.common;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.model.utils.LocaleFactory;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.Binding;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CapitalizedDateBinding extends Binding<TextView> {
  /**
   * The five-letter M and E give full month and weekday names, printed in the app's configured
   * zone; no locale is set here, so Joda uses the JVM default locale when printing.
   */
  private final DateTimeFormatter dateTimeFormatter =
          DateTimeFormat.forPattern("d MMMMM, EEEEE").withZone(LocaleFactory.getDateTimeZone());

  public CapitalizedDateBinding(FragmentActivity context, TextView view, Object model, String fieldName) {
    super(context, view, model, fieldName);
  }

  @Override
  public void writeView() {
    final Object value = get();
    // Null and non-DateTime values both fall through to the unknown label.
    if (value instanceof DateTime) {
      final DateTime dateTime = (DateTime) value;
      view.setText(StringUtils.uppercase(dateTime.toString(dateTimeFormatter)));
    } else {
      view.setText(context.getString(R.string.i18n_unknown));
    }
  }

  @Override
  public void writeModel() {

  }
}

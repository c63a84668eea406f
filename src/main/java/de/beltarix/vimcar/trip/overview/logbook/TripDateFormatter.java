/*
 * Turns a day into a list header label, using the localized today or yesterday word instead of the
 * weekday when the day falls in those windows. The windows are computed once, from the current
 * time in the LocaleFactory zone, when the formatter is built, so a long-lived instance keeps
 * labeling by its creation day.
 */
package de.beltarix.vimcar.trip.overview.logbook;

import android.content.Context;

import com.google.common.base.Preconditions;
import com.vimcar.spots.R;

import de.beltarix.vimcar.model.utils.LocaleFactory;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.LocalDate;

public class TripDateFormatter {
  private final String localizedYesterday;
  private final String localizedToday;
  private final Interval yesterdayInterval;
  private final Interval todayInterval;

  public TripDateFormatter(Context context) {
    Preconditions.checkNotNull(context);

    DateTime now = new DateTime(LocaleFactory.getDateTimeZone());
    LocalDate today = now.toLocalDate();
    LocalDate yesterday = today.minusDays(1);
    LocalDate tomorrow = today.plusDays(1);

    // toDateTimeAtStartOfDay is used rather than a fixed midnight because in some zones a day
    // starts after 00:00. Each Interval excludes its end, so the start of tomorrow is not counted
    // as today.
    DateTime startOfToday = today.toDateTimeAtStartOfDay(now.getZone());
    DateTime startOfYesterday = yesterday.toDateTimeAtStartOfDay(now.getZone());
    DateTime startOfTomorrow = tomorrow.toDateTimeAtStartOfDay(now.getZone());
    yesterdayInterval = new Interval(startOfYesterday, startOfToday );
    todayInterval = new Interval(startOfToday, startOfTomorrow);

    localizedYesterday = context.getString(R.string.i18n_trip_header_yesterday);
    localizedToday = context.getString(R.string.i18n_trip_header_today);
  }

  public String formatDate(DateMidnight dateMidnight) {
    Preconditions.checkNotNull(dateMidnight);

    // Days outside both windows get the pattern "d MMM, EEEE": day number, short month and full
    // weekday name.
    return yesterdayInterval.contains(dateMidnight) ?
            dateMidnight.toString("d MMM, ", LocaleFactory.getLocale()) + localizedYesterday :
            todayInterval.contains(dateMidnight) ?
                    dateMidnight.toString("d MMM, ", LocaleFactory.getLocale()) + localizedToday :
                    dateMidnight.toString("d MMM, EEEE", LocaleFactory.getLocale());
  }
}

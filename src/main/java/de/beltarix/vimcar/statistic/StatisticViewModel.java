/*
 * Holds the state of the statistics screen: the chosen date range, the selected category and the
 * last downloaded statistics. It turns this state into the values the bindings show. Every
 * distance getter goes through TripsDistance.from, so the text, chart, error flag and button
 * styles are derived fresh on each call rather than stored. The empty setters pair with these
 * derived getters and drop whatever is written to them.
 */
package de.beltarix.vimcar.statistic;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;

import com.vimcar.spots.R;

import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.UserStatWithCarId;
import de.beltarix.vimcar.model.utils.LocaleFactory;

import java.text.DecimalFormat;

import org.joda.time.DateTime;

import timber.log.Timber;

public class StatisticViewModel {

    private final DecimalFormat distanceFormat;
    private final DecimalFormat percentageFormat;
    private final Context context;
    /**
     * Null until the first successful download. Until then TripsDistance reads as all zeros, which
     * makes getError true and hides the chart.
     */
    private UserStatWithCarId userStat;

    private DateTime fromDate;
    private DateTime toDate;
    private Trip.TripCategory selectedCategory;

    public StatisticViewModel(@NonNull Context context) {
        this.context = context;
        this.distanceFormat = new DecimalFormat("#.##"); // format distance in km
        this.percentageFormat = new DecimalFormat("##"); // format percentage

        // The range starts at a fixed date and ends now, both in the zone from LocaleFactory.
        this.fromDate = new DateTime("2014-01-02", LocaleFactory.getDateTimeZone());
        this.toDate = new DateTime(LocaleFactory.getDateTimeZone());
        this.selectedCategory = Trip.TripCategory.BUSINESS;
    }

    public String getStatisticText() {
        StatisticViewModel.TripsDistance tripsDistance = getTripsDistance();
        StringBuilder sb = new StringBuilder();

        // Metres become kilometres with up to two decimals and no trailing zeros, so 12340 m shows
        // as 12.34 and 12000 m as 12.
        float totalKm = (float) tripsDistance.totalDistanceMeter / 1000.0f;
        sb.append(context.getString(R.string.i18n_statistic_label_total_distance, distanceFormat.format(totalKm)));
        sb.append("\n");

        // The total line always comes first, and only the selected category adds its own distance
        // and share lines.
        Trip.TripCategory tripCategory = getSelectedCategory();
        switch (tripCategory) {
            case BUSINESS: {
                float businessKm = (float) tripsDistance.businessDistanceMeter / 1000.0f;
                sb.append(context.getString(R.string.i18n_statistic_label_business_distance,
                        distanceFormat.format(businessKm)));
                sb.append("\n");

                // Share of the adjusted total, so 3000 of 12000 m gives 25. A total of 0 gives NaN,
                // but then the text is hidden with the chart.
                float businessKmPercent = (float) tripsDistance.businessDistanceMeter / (float) tripsDistance.totalDistanceMeter * 100f;
                // The share is rounded to a whole number, so 33.3 shows as 33.
                sb.append(context.getString(R.string.i18n_statistic_label_distance_percent,
                        percentageFormat.format(businessKmPercent)));
                sb.append("\n");
                break;
            }
            case PRIVATE: {
                float privateKm = (float) tripsDistance.privateDistanceMeter / 1000.0f;
                sb.append(context.getString(R.string.i18n_statistic_label_private_distance,
                        distanceFormat.format(privateKm)));
                sb.append("\n");

                float privateKmPercent = (float) tripsDistance.privateDistanceMeter / (float) tripsDistance.totalDistanceMeter * 100f;
                sb.append(context.getString(R.string.i18n_statistic_label_distance_percent,
                        percentageFormat.format(privateKmPercent)));
                sb.append("\n");
                break;

            }
            case COMMUTE: {
                float commuteKm = (float) tripsDistance.commuteDistanceMeter / 1000.0f;
                sb.append(context.getString(R.string.i18n_statistic_label_commute_distance,
                        distanceFormat.format(commuteKm)));
                sb.append("\n");
                float commuteKmPercent = (float) tripsDistance.commuteDistanceMeter / (float) tripsDistance.totalDistanceMeter * 100f;
                sb.append(context.getString(R.string.i18n_statistic_label_distance_percent,
                        percentageFormat.format(commuteKmPercent)));
                sb.append("\n");
                break;
            }
            // NEW has no distance of its own here, so only the total line is shown.
            case NEW:
                break;
            default: {
                // An unknown category is logged, and the text still holds the total line.
                Timber.e(new IllegalStateException(), "Unknown category, provide logic for it: " + tripCategory);
            }
        }
        return sb.toString();
    }

    public void setStatisticText(String text) {

    }

    public void setUserStat(UserStatWithCarId tripUserStatWithCarId) {
        this.userStat = tripUserStatWithCarId;
    }

    /**
     * The stored value keeps the time it was set with, and only the returned copy starts at
     * midnight of that day in its own zone.
     */
    public DateTime getFromDate() {
        // always return the beginning of the day
        return fromDate.withTime(0, 0, 0, 0);
    }

    public void setFromDate(DateTime fromDate) {
        this.fromDate = fromDate;
    }

    public DateTime getToDate() {
        // always return the end of the day
        return toDate.withTime(23, 59, 59, 999);
    }

    public void setToDate(DateTime toDate) {
        this.toDate = toDate;
    }

    public Trip.TripCategory getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(Trip.TripCategory selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public TripsDistance getTripsDistance() {
        return TripsDistance.from(userStat);
    }

    /**
     * True when the adjusted total is zero. This covers having no statistics yet as well as a
     * range whose statistics add up to zero.
     */
    public boolean getError() {
        StatisticViewModel.TripsDistance tripsDistance = getTripsDistance();
        return tripsDistance.totalDistanceMeter == 0;
    }

    public void setError(boolean error) {

    }

    public boolean getShowChart() {
        return !getError();
    }

    public void setShowChart(boolean showChart) {
    }

    /**
     * When the category is one of the three, exactly one of the three style getters returns a
     * selected style, and NEW selects none.
     */
    public ButtonStyle getPrivateStyle() {
        return selectedCategory == Trip.TripCategory.PRIVATE ? ButtonStyle.PRIVATE_SELECTED : ButtonStyle.PRIVATE;
    }

    public void setPrivateStyle(ButtonStyle style) {
    }

    public ButtonStyle getCommuteStyle() {
        return selectedCategory == Trip.TripCategory.COMMUTE ? ButtonStyle.COMMUTE_SELECTED : ButtonStyle.COMMUTE;
    }

    public void setCommuteStyle(ButtonStyle style) {
    }

    public ButtonStyle getBusinessStyle() {
        return selectedCategory == Trip.TripCategory.BUSINESS ? ButtonStyle.BUSINESS_SELECTED : ButtonStyle.BUSINESS;
    }

    public void setBusinessStyle(ButtonStyle style) {
    }


    /**
     * Immutable look of a category button. A background colour of 0 is fully transparent.
     */
    public static final class ButtonStyle {

        public final int textColor;
        public final int backgroundColor;
        public final int topDrawableResId;

        ButtonStyle(int textColor, int backgroundColor, int topDrawableResId) {

            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.topDrawableResId = topDrawableResId;
        }

        /**
         * FeatureConfig.O2 is read once, when the class is loaded, to pick the text colour of the
         * unselected styles.
         */
        public static final ButtonStyle PRIVATE = new ButtonStyle(FeatureConfig.O2 ? Color.parseColor("#000066") : Color.parseColor("#219CBF"), 0, R.drawable.gr_privatetrip_no_circle);
        /**
         * The selected backgrounds are the pie slice colours of PieChartBinding, so a selected
         * button matches its slice.
         */
        public static final ButtonStyle PRIVATE_SELECTED = new ButtonStyle(Color.WHITE, Color.parseColor("#C9C9CE"), R.drawable.gr_privatetrip_no_circle_white);


        public static final ButtonStyle COMMUTE = new ButtonStyle(FeatureConfig.O2 ? Color.parseColor("#000066") : Color.parseColor("#219CBF"), 0, R.drawable.gr_commutetrip_no_circle);
        public static final ButtonStyle COMMUTE_SELECTED = new ButtonStyle(Color.WHITE, Color.parseColor("#2B9CBD"), R.drawable.gr_commutetrip_no_circle_white);


        public static final ButtonStyle BUSINESS = new ButtonStyle(FeatureConfig.O2 ? Color.parseColor("#000066") : Color.parseColor("#219CBF"), 0, R.drawable.gr_businesstrip_no_circle);
        public static final ButtonStyle BUSINESS_SELECTED = new ButtonStyle(Color.WHITE, Color.parseColor("#0B2A34"), R.drawable.gr_businesstrip_no_circle_white);
    }

    /**
     * Distances in metres, kept package-private so the chart binding can read them directly. The
     * total includes the adjustment but the categories do not, so the shares need not add up to
     * 100.
     */
    public static class TripsDistance {

        long totalDistanceMeter;
        long businessDistanceMeter;
        long privateDistanceMeter;
        long commuteDistanceMeter;

        public static TripsDistance from(UserStatWithCarId userStat) {
            TripsDistance tripsDistance = new TripsDistance();

            if (userStat != null) {
                // The adjustment is added to the total only, so 10000 m with an adjustment of -500
                // gives 9500 m.
                tripsDistance.totalDistanceMeter = userStat.getTotalDistanceInMeters() + userStat.getTotalDistanceInMetersAdjustment();
                tripsDistance.businessDistanceMeter = userStat.getTotalDistanceInMetersBusiness();
                tripsDistance.privateDistanceMeter = userStat.getTotalDistanceInMetersPrivate();
                tripsDistance.commuteDistanceMeter = userStat.getTotalDistanceInMetersCommute();
            }
            return tripsDistance;
        }
    }
}

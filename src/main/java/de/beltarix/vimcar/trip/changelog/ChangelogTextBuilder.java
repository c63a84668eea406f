/*
 * Accumulates the HTML text of one changelog entry in a StringBuilder. Callers add headers or
 * items, each formatted from a string resource with values from the log and the change date. They
 * then call build(), which removes one trailing "<br/>" and returns the text. Headers end with a
 * break and items do not.
 */
package de.beltarix.vimcar.trip.changelog;

import android.content.Context;

import com.vimcar.spots.R;

import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.TripChangeLog;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.AddressUtil;
import de.beltarix.vimcar.model.utils.LocaleFactory;
import de.beltarix.vimcar.model.utils.StringUtils;

public class ChangelogTextBuilder {

    private static final String TIME_PATTERN = "HH:mm";
    private static final String DATE_PATTERN = "dd.MM.yyyy";
    private final StringBuilder sb;
    private final TripChangeLog changeLog;
    private final Context context;

    public ChangelogTextBuilder(Context context, TripChangeLog changeLog) {
        this.changeLog = changeLog;
        this.context = context;

        sb = new StringBuilder();
    }

    /**
     * The header resource receives the change date as its single format argument. The appended
     * break is removed again by build() when the header is the last thing added.
     */
    public void addHeader(int header) {
        String string = context.getString(header, changeDate());
        sb.append(string);
        sb.append("<br/>");
    }

    private void addSubHeader(int subHeader, String... parameter) {
        String string = context.getString(subHeader, (Object[]) parameter);
        sb.append(string);
        sb.append("<br/>");
    }

    /**
     * Items append no break, so anything added after an item continues on the same line. The
     * String varargs are passed on as getString's Object array of format arguments.
     */
    private void addUpdatedItem(int translationId, String... parameter) {
        String string = context.getString(translationId, (Object[]) parameter);
        sb.append(string);
    }


    public void addCreatedItem() {
        addUpdatedItem(R.string.i18n_trip_changelog_format_created,  changeDate());
    }

    public void addMergedItem() {
        addUpdatedItem(R.string.i18n_trip_changelog_format_merged,  changeDate());
    }

    public void addUnmergedItem() {
        addUpdatedItem(R.string.i18n_trip_changelog_format_unmerged, changeDate());
    }

    /**
     * A missing new address renders as "-", so the format always gets two arguments: the address
     * text, then the date.
     */
    public void addUpdatedEndAddressItem() {
        Address newAddress = changeLog.getNewAddress();

        String address = "-";
        if(null != newAddress){
            address = AddressUtil.getFullString(newAddress);
        }

        addUpdatedItem(R.string.i18n_trip_changelog_format_updated_end_address, address, changeDate());
    }

    public void addUpdatedStartAddressItem() {
        Address newAddress = changeLog.getNewAddress();

        String address = "-";
        if(null != newAddress){
            address = AddressUtil.getFullString(newAddress);
        }

        addUpdatedItem(R.string.i18n_trip_changelog_format_updated_start_address, address, changeDate());
    }


    /**
     * Latitude and longitude are turned into strings with Double.toString, so 52.52 becomes
     * "52.52", and are then joined by StringUtils before insertion. Without coordinates, "-" is
     * used.
     */
    public void addUpdatedStartCoordinatesItem() {
        WorldCoordinates newAddress = changeLog.getNewAddressCoordinates();

        String address = "-";
        if(null != newAddress){
            address = StringUtils.toCommaSeparatedValues(Double.toString(newAddress.getLatitude()), Double.toString(newAddress.getLongitude()));
        }

        addUpdatedItem(R.string.i18n_trip_changelog_format_updated_start_coordinates, address, changeDate());
    }

    public void addUpdatedEndCoordinatesItem() {
        WorldCoordinates newAddress = changeLog.getNewAddressCoordinates();

        String address = "-";
        if(null != newAddress){
            address = StringUtils.toCommaSeparatedValues(Double.toString(newAddress.getLatitude()), Double.toString(newAddress.getLongitude()));
        }

        addUpdatedItem(R.string.i18n_trip_changelog_format_updated_end_coordinates, address, changeDate());
    }

    public void addUpdatedContactNameItem() {
        addUpdatedItem(R.string.i18n_trip_changelog_format_updated_contact_name, changeLog.getNewValue(), changeDate());
    }

    public void addUpdatedCompanyItem() {
        addUpdatedItem(R.string.i18n_trip_changelog_format_updated_company, changeLog.getNewValue(), changeDate());
    }

    public void addUpdatedReasonItem() {
        addUpdatedItem(R.string.i18n_trip_changelog_format_updated_reason, changeLog.getNewValue(), changeDate());
    }

    public void addUpdatedCommentItem() {
        addUpdatedItem(R.string.i18n_trip_changelog_format_updated_comment, changeLog.getNewValue(), changeDate());
    }

    public String build() {
        trimLastEndline();

        return sb.toString();
    }

    private String changeDate() {
        // The date has no time of day: dd.MM.yyyy, e.g. "05.03.2016", in the app's time zone.
        return changeLog.getTimeOfChange().withZone(LocaleFactory.getDateTimeZone()).toString(DATE_PATTERN);
    }


    /**
     * Compares the last five characters against "<br/>" one by one and cuts them off with
     * setLength. For example, "A<br/>" (length 6) becomes "A". Text ending in anything else is
     * left as it is.
     */
    private void trimLastEndline() {
        if(sb.charAt(sb.length()-1) == '>'
            && sb.charAt(sb.length()-2) == '/'
            && sb.charAt(sb.length()-3) == 'r'
            && sb.charAt(sb.length()-4) == 'b'
            && sb.charAt(sb.length()-5) == '<'){
            sb.setLength(sb.length()-5);
        }
    }

}

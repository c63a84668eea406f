/*
 * Holds the state the export form edits. The date range and format live here, while email and tax
 * address come from the wrapped User and Profile, and the tax address is also written back to the
 * Profile. The date getters widen the range to whole days.
 */
package de.beltarix.vimcar.export.select;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;

import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.model.utils.LocaleFactory;

import org.joda.time.DateTime;

public class ExportViewModel {

    private final Profile profile;
    private final User user;

    private DateTime fromDate;
    private DateTime toDate;

    private ExportFormat exportFormat;

    public ExportViewModel(Profile profile, User user) {
        // checkNotNull throws NullPointerException for a null argument, so later getters need no
        // null checks.
        this.profile = Preconditions.checkNotNull(profile);
        this.user = Preconditions.checkNotNull(user);

        // The default start is a fixed day and the default end is seven days before now, both in
        // the zone from LocaleFactory.
        this.fromDate = new DateTime(2014, 11, 1, 0, 0, LocaleFactory.getDateTimeZone());
        this.toDate = new DateTime(LocaleFactory.getDateTimeZone()).minusDays(7);
        this.exportFormat = ExportFormat.PDF;
    }

    public void setCar(final String car) {

    }

    public String getEmail() {
        return user.getEmail();
    }

    public void setEmail(final String email) {
        // intentionally empty
    }

    public DateTime getFromDate() {
        // Example: a stored start at 14:30 comes back as 00:00:00.000 of the same day. The stored
        // value is unchanged, because Joda's withTime returns a new DateTime.
        return fromDate.withTime(0, 0, 0, 0);
    }

    public void setFromDate(final DateTime fromDate) {
        this.fromDate = fromDate;
    }

    public DateTime getToDate() {
        // Moving the end to 23:59:59.999 makes the range include the whole last day.
        return toDate.withTime(23, 59, 59, 999);
    }

    public void setToDate(final DateTime toDate) {
        this.toDate = toDate;
    }

    public Address getTaxAddress() {
        return profile.getTaxAddress();
    }

    public void setTaxAddress(final Address taxAddress) {
        // Writes through to the wrapped profile, so the change is visible to anyone holding the
        // same Profile, including callers of getProfile.
        profile.setTaxAddress(taxAddress);
    }

    public ExportFormat getExportFormat() {
        return exportFormat;
    }

    public void setExportFormat(ExportFormat exportFormat) {
        this.exportFormat = exportFormat;
    }

    @NonNull
    public Profile getProfile() {
        return profile;
    }
}

/*
 * Turns one TripChangeLog into a short HTML string for display. htmlChangelogString picks a
 * per-type method by changelog type, and for category updates also by the new category. Each
 * per-type method creates a fresh ChangelogTextBuilder over the same context and log, adds exactly
 * one header or item, and returns build(). The output carries HTML tags such as line breaks, so
 * callers render it as HTML rather than as plain text. The class holds no state and cannot be
 * instantiated.
 */
package de.beltarix.vimcar.trip.changelog;

import android.content.Context;

import com.vimcar.spots.R;

import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.TripChangeLog;

public class ChangelogCreator {

    /**
     * Throwing here means even a reflective call cannot create an instance; every method is
     * static.
     */
    private ChangelogCreator() {
        throw new AssertionError("No instances.");
    }

    /**
     * Create one log line from the data of the {@link TripChangeLog}.
     *
     * @param context The context in which this is called.
     * @param changeLog The {@link TripChangeLog} to get the information from.
     * @return A single line describing the log.
     */
    public static String htmlChangelogString(Context context, TripChangeLog changeLog) {
        // Dispatch is by changelog type. A type not listed here reaches the default branch and
        // throws IllegalArgumentException rather than producing an empty line.
        switch (changeLog.getChangelogType()) {
            case categoryUpdated: {
                Trip.TripCategory newCategory = changeLog.getNewCategory();
                // Switching on the enum throws NullPointerException when the log has no new
                // category. BUSINESS, COMMUTE, NEW and PRIVATE each map to their own header, and
                // any other value throws IllegalArgumentException.
                switch (newCategory) {
                    case BUSINESS:
                        return businessCategoryUpdatedChangelog(context, changeLog);
                    case COMMUTE:
                        return commuteCategoryUpdatedChangelog(context, changeLog);
                    case NEW:
                        return newCategoryUpdatedChangelog(context, changeLog);
                    case PRIVATE:
                        return privateCategoryUpdatedChangelog(context, changeLog);
                    default:
                        throw new IllegalArgumentException("Unknown category: " + newCategory);
                }
            }
            // A first category creation and an update to the NEW category use the same header
            // resource, so both render identical text.
            case firstCategoryCreated:
                return firstCategoryCreatedChangelog(context, changeLog);
            case newMergeTripCreated:
                return newMergeTripCreatedChangelog(context, changeLog);
            case newTripCreated:
                return newTripCreatedChangelog(context, changeLog);
            case tripMerged:
                return tripMergedChangelog(context, changeLog);
            case tripUnmerged:
                return tripUnmergedChangelog(context, changeLog);
            case updatedComment:
                return updatedCommentChangelog(context, changeLog);
            case updatedReason:
                return updatedReasonChangelog(context, changeLog);
            case updatedCompanyName:
                return updatedCompanyChangelog(context, changeLog);
            case updatedContactName:
                return updatedContactNameChangelog(context, changeLog);
            case updatedEndAddress:
                return updatedEndAddressChangelog(context, changeLog);
            case updatedStartAddress:
                return updateddStartAddressChangelog(context, changeLog);
            case updatedEndCoordinates:
                return updatedEndCoordinatesChangelog(context, changeLog);
            case updatedStartCoordinates:
                return updatedStartCoordinatesChangelog(context, changeLog);
            default:
                throw new IllegalArgumentException("Unkown changelog type: " + changeLog.getChangelogType());
        }
    }

    /**
     * The created entry is an item rather than a header, so no trailing break is appended and
     * build() returns the formatted text as it is.
     */
    public static String newTripCreatedChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        cb.addCreatedItem();

        return cb.build();
    }

    public static String newMergeTripCreatedChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        // The header appends its formatted text plus "<br/>", and build() then strips that
        // trailing break, so the result is a single line. For example, header text "X" is held as
        // "X<br/>" in the builder and comes back as "X" from build().
        cb.addHeader(R.string.i18n_trip_changelog_format_header_merged_trip);

        return cb.build();
    }

    public static String firstCategoryCreatedChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        cb.addHeader(R.string.i18n_trip_changelog_format_header_new_category);

        return cb.build();
    }

    public static String businessCategoryUpdatedChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        cb.addHeader(R.string.i18n_trip_changelog_format_header_business_category);

        return cb.build();
    }

    public static String commuteCategoryUpdatedChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        cb.addHeader(R.string.i18n_trip_changelog_format_header_commute_category);

        return cb.build();
    }

    public static String privateCategoryUpdatedChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        cb.addHeader(R.string.i18n_trip_changelog_format_header_private_category);

        return cb.build();
    }

    public static String newCategoryUpdatedChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        cb.addHeader(R.string.i18n_trip_changelog_format_header_new_category);

        return cb.build();
    }

    /**
     * Merge and unmerge lines take only the change date as a format argument; no other data from
     * the log goes into the text.
     */
    public static String tripMergedChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        cb.addMergedItem();

        return cb.build();
    }

    public static String tripUnmergedChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        cb.addUnmergedItem();

        return cb.build();
    }

    /**
     * The builder fills in the new address, or "-" when the log carries none, followed by the
     * change date.
     */
    public static String updatedEndAddressChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        cb.addUpdatedEndAddressItem();

        return cb.build();
    }

    public static String updateddStartAddressChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        cb.addUpdatedStartAddressItem();

        return cb.build();
    }

    /**
     * Start and end coordinate lines read the same coordinates from the log; only the chosen
     * method, and so the string resource, tells them apart.
     */
    public static String updatedStartCoordinatesChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        cb.addUpdatedStartCoordinatesItem();

        return cb.build();
    }

    public static String updatedEndCoordinatesChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        cb.addUpdatedEndCoordinatesItem();

        return cb.build();
    }

    /**
     * Contact name, company, reason and comment lines insert the log's new value unchanged into
     * their resource, together with the change date.
     */
    public static String updatedContactNameChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        cb.addUpdatedContactNameItem();

        return cb.build();
    }

    public static String updatedCompanyChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        cb.addUpdatedCompanyItem();

        return cb.build();
    }


    public static String updatedReasonChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        cb.addUpdatedReasonItem();

        return cb.build();
    }

    public static String updatedCommentChangelog(Context context, TripChangeLog changeLog) {
        ChangelogTextBuilder cb = new ChangelogTextBuilder(context, changeLog);

        cb.addUpdatedCommentItem();

        return cb.build();
    }

}

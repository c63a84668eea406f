/*
 * Static helpers that treat null as a value instead of failing on it. Trimming, filtering and case
 * changes return null for null, while the comparison methods define how null compares. Case
 * folding in containsIgnoreCase and uppercase goes through LocaleFactory.getLocale. Both joining
 * overloads meet in the List version, which decides which values are kept and where separators go.
 */
package de.beltarix.vimcar.model.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Null-safe string helpers in plain Java, for use in the model and the views alike.
 */
public final class StringUtils {

    /**
     * Placed only between two kept values, never before the first or after the last.
     */
    private static final String SEPARATOR = ", ";

    private StringUtils() {
        // Throwing here also stops instances made through reflection.
        throw new AssertionError("No instances.");
    }

    /**
     * @return true if the text is null or "" (a text of blanks is not empty)
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Removes leading and trailing whitespace; null stays null.
     */
    public static String trim(String text) {
        return text == null ? null : text.trim();
    }

    /**
     * @return the text itself, or "" for null
     */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * Keeps only the digits, e.g. "10115 Berlin" gives "10115" and "12.500 km" gives "12500";
     * null stays null.
     */
    public static String filterNumeric(String text) {
        // A text without digits gives "", not null; for example "km" gives "". Callers must check
        // for empty before parsing.
        return text == null ? null : text.replaceAll("[^0-9]", "");
    }

    /**
     * Null-safe equality; two nulls are equal.
     */
    public static boolean equals(String lhs, String rhs) {
        return lhs == null ? rhs == null : lhs.equals(rhs);
    }

    /**
     * Equality ignoring case and leading and trailing whitespace, e.g. " Acme " equals "acme";
     * two nulls are equal, null and a text are not.
     */
    public static boolean equalsIgnoreCaseWithStrip(String lhs, String rhs) {
        if (lhs == null || rhs == null) {
            // Only one side can be null here, or both, so == is true only when both are null.
            return lhs == rhs;
        }
        return lhs.trim().equalsIgnoreCase(rhs.trim());
    }

    /**
     * Tells if the text contains the query, ignoring case. A null text contains nothing; a null
     * query is not contained.
     */
    public static boolean containsIgnoreCase(String text, String query) {
        if (text == null || query == null) {
            return false;
        }
        // Both sides use the same locale, so their case is folded by the same rules before
        // contains compares them.
        return text.toLowerCase(LocaleFactory.getLocale()).contains(query.toLowerCase(LocaleFactory.getLocale()));
    }

    /**
     * Joins the values with ", ", skipping null and empty ones; values are not trimmed. For
     * example ("Yaam", null, "Berlin") gives "Yaam, Berlin". Never returns null: no values give
     * "".
     */
    public static String toCommaSeparatedValues(String... values) {
        // Arrays.asList wraps the varargs array without copying it, so both overloads skip values
        // the same way.
        return toCommaSeparatedValues(Arrays.asList(values));
    }

    /**
     * Same as {@link #toCommaSeparatedValues(String...)} for a list, e.g. of preference labels.
     */
    public static String toCommaSeparatedValues(List<? extends CharSequence> values) {
        StringBuilder result = new StringBuilder();
        for (CharSequence value : values) {
            if (value != null && value.length() > 0) {
                // The separator is written only once something has been appended. For ("", "a",
                // null, "b") the empty and null values add nothing and the result is "a, b", with
                // no doubled or leading ", ".
                if (result.length() > 0) {
                    result.append(SEPARATOR);
                }
                result.append(value);
            }
        }
        return result.toString();
    }

    /**
     * @return the object's toString(), or null for null
     */
    public static String fromObject(Object object) {
        return object == null ? null : object.toString();
    }

    /**
     * Upper-cases the text by the rules of the app locale; null stays null.
     */
    public static String uppercase(String text) {
        return text == null ? null : text.toUpperCase(LocaleFactory.getLocale());
    }
}

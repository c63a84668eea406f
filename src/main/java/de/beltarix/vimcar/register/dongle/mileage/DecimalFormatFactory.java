/*
 * Builds DecimalFormat instances that use a comma as decimal separator and a dot for grouping,
 * whatever the device locale. For example, 1234567 formats as "1.234.567" with the grouping
 * format.
 */
package de.beltarix.vimcar.register.dongle.mileage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class DecimalFormatFactory {

    private static final char DECIMAL_SEPARATOR = ',';
    private static final char GROUPING_SEPARATOR = '.';

    public static DecimalFormat createGroupingFormat() {
        DecimalFormat format = new DecimalFormat("#,###");
        format.setDecimalFormatSymbols(createDecimalFormatSymbols());
        return format;
    }

    public static DecimalFormat createGroupingAndDecimalFormat() {
        DecimalFormat format = new DecimalFormat("#,###.##");
        // With the separator always shown and at most two fraction digits, 1234 formats as
        // "1.234," and 1234.5 as "1.234,5".
        format.setDecimalSeparatorAlwaysShown(true);
        format.setDecimalFormatSymbols(createDecimalFormatSymbols());
        return format;
    }

    private static DecimalFormatSymbols createDecimalFormatSymbols() {
        DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
        formatSymbols.setDecimalSeparator(DECIMAL_SEPARATOR);
        formatSymbols.setGroupingSeparator(GROUPING_SEPARATOR);
        return formatSymbols;
    }
}

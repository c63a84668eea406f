/*
 * Checks the string helpers and the name validator directly, with no Android runtime needed.
 */
package de.beltarix.vimcar.model.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.beltarix.vimcar.model.validators.VimcarStringValidator;

import org.junit.Test;

/** The text rules that the forms, the merge details and the contact search rest on. */
public class StringRulesTest {

    @Test
    public void joinSkipsEmptyPartsAndNeverGivesNull() {
        // MergeDetail compares these texts, and the address lines are built from nullable fields.
        assertEquals("Anna Schmidt, Kundentermin", StringUtils.toCommaSeparatedValues("Anna Schmidt", null, "", "Kundentermin"));
        // Null and empty parts are dropped, and all-null parts give the empty string rather than
        // null.
        assertEquals("", StringUtils.toCommaSeparatedValues(null, null));
        // Only the digits are kept, so the space and the letters go.
        assertEquals("10115", StringUtils.filterNumeric("10115 Berlin"));
        assertTrue(StringUtils.equalsIgnoreCaseWithStrip(" anna schmidt", "Anna Schmidt "));
        // A null text counts as no match instead of throwing.
        assertFalse(StringUtils.containsIgnoreCase(null, "anna"));
        assertTrue(StringUtils.containsIgnoreCase("Anna Schmidt", "SCHMIDT"));
    }

    @Test
    public void blankNamesAreNotValid() {
        // Null and blank names are refused alike.
        assertFalse(VimcarStringValidator.isValid(null));
        assertFalse(VimcarStringValidator.isValid("  "));
        assertTrue(VimcarStringValidator.isValid("Kundentermin"));
    }
}

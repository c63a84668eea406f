/*
 * Decides whether user text has content, using String.trim, which strips every character up to
 * U+0020. A text of only tabs or line breaks therefore fails too.
 */
package de.beltarix.vimcar.model.validators;

/**
 * Validation of text entered by the user, such as names and reasons.
 */
public class VimcarStringValidator {

    private VimcarStringValidator() {
        // Throwing here also stops instances made through reflection.
        throw new AssertionError("No instances.");
    }

    /**
     * A text is valid when it holds at least one character that is not whitespace; null, "" and
     * "  " are not valid.
     */
    public static boolean isValid(String text) {
        return text != null && text.trim().length() > 0;
    }
}

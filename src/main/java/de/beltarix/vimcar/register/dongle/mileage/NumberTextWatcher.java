/*
 * Reformats an EditText after each edit. The digits are extracted, passed through
 * Longs.fromStringOrZero and printed by the shared grouping DecimalFormat, and the result is
 * written back only when it differs from what is shown. The watcher detaches itself while it
 * writes, so it must be added to the same EditText it was built with.
 */
package de.beltarix.vimcar.register.dongle.mileage;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.util.Longs;

import java.text.DecimalFormat;

/**
 * Rewrites the typed number with grouping separators, e.g. "1234567" becomes "1.234.567", and
 * keeps the cursor at the end. Text without digits is cleared.
 */
public class NumberTextWatcher implements TextWatcher {

    private final EditText editText;
    private final DecimalFormat format = DecimalFormatFactory.createGroupingFormat();

    public NumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // only the result matters
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // only the result matters
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String digits = StringUtils.filterNumeric(text);
        // Deleting only a grouping separator, for example from "1.234" to "1234", gives the same
        // digits, so the separator comes back at once.
        String formatted = digits.isEmpty() ? "" : format.format(Longs.fromStringOrZero(digits));
        // Once the text is formatted it equals its own reformatting, so the second pass ends here.
        // This also leaves the cursor alone when nothing changed.
        if (!formatted.equals(text)) {
            // Removed while rewriting, so the change made here does not call this watcher again.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            // A digit typed in the middle also moves the cursor to the end.
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }
}

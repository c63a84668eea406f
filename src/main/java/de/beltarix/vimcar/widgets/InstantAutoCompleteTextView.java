/*
 * Lets an auto-complete field filter at any text length. enoughToFilter always allows filtering,
 * and the public performFiltering lets a caller start a filter pass on demand, for example to show
 * suggestions before any keystroke.
 */
package de.beltarix.vimcar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView that filters already with empty text, so its suggestions can be shown
 * before the user types anything.
 */
public class InstantAutoCompleteTextView extends AutoCompleteTextView {

    public InstantAutoCompleteTextView(Context context) {
        super(context);
    }

    public InstantAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean enoughToFilter() {
        // The platform's default asks for at least the threshold number of characters, 2 unless
        // changed, so an empty field would never be filtered.
        return true;
    }

    /**
     * Filters with the current text, which may be empty. The drop-down opens when the filter
     * delivers results and the view has the window focus.
     */
    public void performFiltering() {
        // The second argument is the key code that the platform's performFiltering expects; 0
        // passes no key.
        performFiltering(getText(), 0);
    }
}

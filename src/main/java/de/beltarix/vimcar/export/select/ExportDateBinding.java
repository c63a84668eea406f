/*
 * Date binding for the export screen that passes the fixed "dd.MM.YYYY" pattern to DateBinding:
 * two-digit day and month and a four-digit year, separated by dots.
 */
package de.beltarix.vimcar.export.select;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import de.beltarix.vimcar.mvvm.binding.common.DateBinding;

public class ExportDateBinding extends DateBinding {

    public ExportDateBinding(final FragmentActivity context, final TextView view, final Object model,
                             final String fieldName) {
        super(context, view, model, fieldName, "dd.MM.YYYY");
    }
}

/*
 * One-way binding that sets the note to the PDF description for PDF and to one shared description
 * for every other format. writeModel is empty, so the text is for display only.
 */
package de.beltarix.vimcar.export.select;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.Binding;

public class ExportFormatNoteBinding extends Binding<TextView> {

    public ExportFormatNoteBinding(FragmentActivity context, final TextView textView, Object model,
            final String property) {
        super(context, textView, model, property);

        if (!(model instanceof ExportViewModel)) {
            throw new IllegalArgumentException(
                    "This binding works with ExportViewModel, but was: " + model.getClass().getName());
        }
    }

    @Override
    public void writeView() {
        ExportFormat exportFormat = (ExportFormat) get();

        // A null format fails this comparison and gets the non-PDF text.
        if (exportFormat == ExportFormat.PDF) {
            view.setText(R.string.i18n_export_pdf_label_description);
        } else {
            view.setText(R.string.i18n_export_xml_label_description);
        }
    }

    @Override
    public void writeModel() {
        // nothing to do
    }
}
